package com.garraTo.TikTok;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garraTo.TikTok.home.ActivityMain;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as the manifest declares it (MyApplication, then ActivityMain) with the host's
 * media decoder stood in for: every sound reads as 65 s long.
 */
public class App {
    public static final int SOUND_MS = 65_000;

    public static ActivityMain start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.rTones_progressbar).getVisibility() != android.view.View.VISIBLE);
        return activity;
    }

    /** Runs the main thread until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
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
