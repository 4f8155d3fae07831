/*
 * Runs the contact-ringtone card of the first sound through Android's runtime permission flow for
 * WRITE_CONTACTS under Robolectric. Setup starts the app, makes the contact picker intent
 * resolvable and opens the first sound. Each test then taps the contact card and answers the
 * system request through App.answerPermission. The three cases are a permission already held, a
 * denial with rationale that leads to a second request, and a lasting denial that sends the user
 * to the app's settings page and resumes once the grant appears. In each case, success means the
 * picker was started for a result.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.garraTo.TikTok.App;
import com.garraTo.TikTok.R;
import com.garraTo.TikTok.home.ActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the contact job rests on: asked, explained, sent to the app's settings, resumed. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    static final String CONTACTS = Manifest.permission.WRITE_CONTACTS;
    ActivityMain activity;

    @Before
    public void openSoundAndTapContact() {
        activity = App.start();
        // Makes ACTION_PICK on contacts resolve to an activity, as it would on a phone with a
        // contacts app.
        App.handled(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI));
        App.tap(App.row(activity, R.id.rTones_recyclerView, 0));
    }

    void tapContact() {
        App.tap(App.page(activity).getView().findViewById(R.id.audio_ct));
    }

    /**
     * Answers the pending request and checks that it asked for WRITE_CONTACTS, so a request for
     * any other permission fails the test.
     */
    ShadowActivity.PermissionsRequest answer(int result) {
        ShadowActivity.PermissionsRequest request = App.answerPermission(activity, result);
        assertEquals(CONTACTS, request.requestedPermissions[0]);
        return request;
    }

    void tapAllow() {
        // The latest dialog is the AppCompat AlertDialog the app showed; its positive button is
        // the one that carries the flow on.
        App.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    void assertPickerStarted() {
        // The activity start may be posted, so the main looper is drained before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void grantedAtOnceGoesStraightToThePicker() {
        shadowOf(activity.getApplication()).grantPermissions(CONTACTS);
        tapContact();
        // When the permission is already held, no request is made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertPickerStarted();
    }

    @Test
    public void deniedWithRationaleExplainsAndAsksAgain() {
        tapContact();
        // The rationale flag is set after the first request is made, so the first ask is plain and
        // the explanation appears only once the denial arrives.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CONTACTS, true);
        ShadowActivity.PermissionsRequest first = answer(PackageManager.PERMISSION_DENIED);
        tapAllow();
        // The dialog's button must make a fresh request, not leave the first one as the latest.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity.getApplication()).grantPermissions(CONTACTS);
        answer(PackageManager.PERMISSION_GRANTED);
        assertPickerStarted();
    }

    @Test
    public void deniedForGoodOpensAppSettingsAndResumesOnReturn() {
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        App.handled(settings);
        tapContact();
        // No rationale flag is set, so this denial reads as lasting, and the dialog's button opens
        // the app details settings instead of asking again.
        answer(PackageManager.PERMISSION_DENIED);
        tapAllow();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(settings.getAction(), opened.intent.getAction());

        // Back without the grant: explained again, and the button leads to settings again.
        shadowOf(activity).callOnActivityResult(opened.requestCode, Activity.RESULT_CANCELED, null);
        tapAllow();
        opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(settings.getAction(), opened.intent.getAction());

        shadowOf(activity.getApplication()).grantPermissions(CONTACTS);
        // Returning with the permission now held resumes the job without another tap.
        shadowOf(activity).callOnActivityResult(opened.requestCode, Activity.RESULT_OK, null);
        assertPickerStarted();
    }
}
