package com.garraTo.TikTok;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garraTo.TikTok.home.ActivityMain;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMimeTypeMap;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as the manifest declares it (MyApplication, then ActivityMain) with the host's
 * media decoder stood in for: every sound reads as 65 s long.
 */
public class App {
    public static final int SOUND_MS = 65_000;
    public static ActivityController<ActivityMain> controller;

    public static ActivityMain start() {
        // Every source lasts 65 s and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        // A phone's media store takes audio/* for a .wav, whose extension names audio; Robolectric's
        // takes only a MIME type that maps to the extension.
        ShadowMimeTypeMap mimeTypes = shadowOf(MimeTypeMap.getSingleton());
        mimeTypes.clearMappings();
        mimeTypes.addExtensionMimeTypeMapping("wav", "audio/*");
        // Each test has its own folders; FileProvider keeps the first test's roots in a static cache.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        // The list has loaded once its progress bar is no longer visible.
        waitFor(() -> activity.findViewById(R.id.rTones_progressbar).getVisibility() != View.VISIBLE);
        return activity;
    }

    /** The page in ActivityMain's container. */
    public static Fragment page(ActivityMain activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A row of the list shown under that id. */
    public static View row(ActivityMain activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Only a row that is laid out has a holder; for any other row this gives null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view and lets the main thread run what it started. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the app's last permission request as the system's dialog does. */
    public static ShadowActivity.PermissionsRequest answerPermission(ActivityMain activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The shape of the system's permission result. It carries one result, so it answers a
        // request for a single permission.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // -1 is RESULT_OK. The activity routes results under this who string to its permission
        // handling.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, -1, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    /** Gives the phone an app that opens such intents. */
    public static void handled(Intent intent) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        // No such app is installed; the entry only makes the intent resolve.
        handler.activityInfo.packageName = "handler";
        handler.activityInfo.name = "handler.Handler";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    /** Runs the main thread until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep: about 10 s before failing, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            // Idles each round, so results posted from background threads run before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
