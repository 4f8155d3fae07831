/*
 * Tests the sound detail page opened from a ringtone row: setting the ringtone, notification and
 * alarm sounds, the write-settings and contacts permission flows, saving, sharing and the
 * developer card. Helpers tap a view on the page, wait for a toast, and compare stored content
 * byte for byte with the asset it came from. Outside intents get a handler through App.handled so
 * the page has somewhere to send them. Robolectric shadows stand for the system parts: app ops for
 * write settings, a fake contacts provider, and recorded activity starts.
 */
package app.ringtone.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.garraTo.TikTok.App;
import com.garraTo.TikTok.R;
import com.garraTo.TikTok.home.ActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import app.ringtone.RingtoneSetter;

@RunWith(RobolectricTestRunner.class)
public class AudioDetailTest {
    ActivityMain activity;
    AudioDetailFragment page;

    @Before
    public void openFirstSound() {
        activity = App.start();
        open(0);
    }

    void open(int sound) {
        App.tap(App.row(activity, R.id.rTones_recyclerView, sound));
        // The cast fails the test unless the tap put the detail page into the container.
        page = (AudioDetailFragment) App.page(activity);
    }

    void tap(int id) {
        App.tap(page.getView().findViewById(id));
    }

    static void toast(String text) {
        // Toasts can come from background work, so this polls the main thread until the latest
        // toast matches.
        App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    byte[] bytes(InputStream in) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /**
     * Passes only when the content at uri equals the bytes of the selected sound's asset, showing
     * that the page stored that exact sound.
     */
    void assertStored(Uri uri) throws Exception {
        assertArrayEquals(bytes(activity.getAssets().open(page.selectedAudio.getPath())),
                bytes(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void tappingARowOpensItsSound() {
        // Row 0 is the sound named Bell.
        assertEquals("Bell", page.selectedAudio.getName());
        assertTrue(page.isVisible());
    }

    @Test
    public void setsRingtoneNotificationAndAlarmToTheStoredSound() throws Exception {
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        int[] cards = {R.id.audio_rt, R.id.audio_nt, R.id.audio_at};
        String[] toasts = {"Ringtone OK", "Notification OK", "Alarm OK"};
        // Each card is tapped and its toast awaited before the next card, so the three settings do
        // not overlap.
        for (int i = 0; i < 3; i++) {
            tap(cards[i]);
            toast(toasts[i]);
        }
        for (int type : types) {
            // Each system default must now point at content that holds the Bell asset's bytes.
            assertStored(RingtoneManager.getActualDefaultRingtoneUri(activity, type));
        }
    }

    @Test
    public void resultsAreShownOnTheMainThreadFromEitherThread() throws Exception {
        // No sound: the card says error at once, from the main thread.
        page.setSelectedAudio(null);
        tap(R.id.audio_rt);
        toast("error");
        // The setter reports from its background thread, which must return to its pool.
        Thread worker = new Thread(() -> page.onResult(RingtoneSetter.ACTION_NOTIFICATION));
        worker.setDaemon(true);
        worker.start();
        // The join waits at most 5 s, and the liveness check then shows that onResult returned
        // instead of blocking its caller. The toast appears only once toast polls the main looper.
        worker.join(5000);
        assertFalse(worker.isAlive());
        toast("Notification OK");
    }

    @Test
    public void withoutWriteSettingsTheRationaleLeadsToItsPageAndTheReturnSets() throws Exception {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Denies the write-settings app op for this app, so the page takes its permission path.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Gives the per-package write-settings page a handler, so the dialog's button can open it.
        App.handled(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
        tap(R.id.audio_rt);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        App.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Returning from that page with the op now allowed carries on with the ringtone the first
        // tap asked for.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        toast("Ringtone OK");
        assertStored(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void setsThePickedContactsRingtone() throws Exception {
        // Registers FakeContacts under the contacts authority, so the page's contact query and
        // update reach it.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        App.handled(pick);
        tap(R.id.audio_ct);
        // The grant comes before the answer, so the page finds the permission held; the answer 0
        // is PackageManager.PERMISSION_GRANTED.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        assertEquals(Manifest.permission.WRITE_CONTACTS, App.answerPermission(activity, 0).requestedPermissions[0]);

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The picker returns contact 7 of FakeContacts, which the page then updates.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(FakeContacts.CONTACT));
        toast("Contact ringtone OK");
        // The CUSTOM_RINGTONE value the page wrote is a URI string that must point at the stored
        // sound.
        String ringtone = FakeContacts.updated.get(FakeContacts.CONTACT).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
        assertStored(Uri.parse(ringtone));
    }

    @Test
    public void savesTheSoundAndSaysWhere() throws Exception {
        tap(R.id.audio_save);
        // The saved name is the asset's file name, bell.wav, inside the app's external Ringtones
        // folder.
        toast("Saved to: " + activity.getExternalFilesDir(Environment.DIRECTORY_RINGTONES) + "/bell.wav");
        // The saver's contentUri must read back the same bytes as the asset.
        assertStored(page.ringtoneSaver.contentUri);
    }

    @Test
    public void sharesTheStoredSound() throws Exception {
        App.handled(new Intent(Intent.ACTION_SEND).setType("audio/*"));
        tap(R.id.audio_share);
        // The share starts after background work, so the test polls until an activity start is
        // recorded.
        App.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // The shared stream must resolve to the stored sound's bytes.
        assertStored(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void developerCardOpensTheDeveloperPageAndTheBannerShows() {
        Intent developer = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=sampledev"));
        App.handled(developer);
        tap(R.id.audio_dp);
        assertEquals(developer.getData(), shadowOf(activity).getNextStartedActivity().getData());
        RelativeLayout banner = page.getView().findViewById(R.id.audio_adbanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner container must be visible and hold an AdView as its first child.
        assertEquals(com.google.android.gms.ads.AdView.class, banner.getChildAt(0).getClass());
    }
}
