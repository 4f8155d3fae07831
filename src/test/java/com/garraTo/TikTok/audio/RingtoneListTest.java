/*
 * Tests the ringtone list page: what a row shows, how the play button drives a looping MediaPlayer
 * and moves between rows, and that playback pauses on losing audio focus or leaving the page.
 * Setup pins a time zone with a half-hour offset, starts the app and takes the home page's first
 * child fragment as the list. The player is read from the page's private mediaPlayer field. A
 * button's state is read from the drawable resource its background was created from.
 */
package com.garraTo.TikTok.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.garraTo.TikTok.App;
import com.garraTo.TikTok.R;
import com.garraTo.TikTok.home.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListTest {
    ActivityMain activity;
    RingtoneFragment page;

    @Before
    public void start() {
        // A phone in a zone half an hour off the hour: a length is no clock time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        activity = App.start();
        page = (RingtoneFragment) App.page(activity).getChildFragmentManager().getFragments().get(0);
    }

    @After
    public void restoreTimeZone() {
        // A null default goes back to the system's zone, so later tests are not shifted.
        TimeZone.setDefault(null);
    }

    View play(int position) {
        return App.row(activity, R.id.rTones_recyclerView, position).findViewById(R.id.rtones_item_play);
    }

    MediaPlayer player() {
        // Reflection returns whatever player instance the page's private field holds at that
        // moment.
        return ReflectionHelpers.getField(page, "mediaPlayer");
    }

    int background(int position) {
        // The shadow records the resource id the background drawable was loaded from, which gives
        // the button's state as a comparable number.
        return shadowOf(play(position).getBackground()).getCreatedFromResId();
    }

    @Test
    public void rowShowsTitleLengthAndSize() {
        // SOUND_MS of 65 000 ms is 1 min 5 s, shown as 01:05, whereas a time-of-day format in this
        // +05:30 zone would be off. The 8044 bytes divided by 1024 make 7.85, shown as 7 kb, so
        // the size is rounded down.
        View row = App.row(activity, R.id.rTones_recyclerView, 0);
        assertEquals("Bell", ((TextView) row.findViewById(R.id.rtones_item_name)).getText().toString());
        assertEquals("01:05", ((TextView) row.findViewById(R.id.rtones_item_duration)).getText().toString());
        // bell.wav is 8044 bytes
        assertEquals("7 kb", ((TextView) row.findViewById(R.id.rtones_item_size)).getText().toString());
        assertEquals(R.drawable.ymqcdob_cgqecox_tok, background(0));
    }

    @Test
    public void playButtonPlaysLoopingPausesAndSwitchesRows() {
        App.tap(play(0));
        assertTrue(player().isPlaying());
        assertTrue(player().isLooping());
        // Playing switches the row's button to the playing drawable, and a second tap switches it
        // back.
        assertEquals(R.drawable.fguuczben_debluagas_tok, background(0));

        App.tap(play(0));
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ymqcdob_cgqecox_tok, background(0));

        // After row 0 plays again, tapping row 1 keeps the player playing for the new row and
        // marks only row 1 as playing.
        App.tap(play(0));
        App.tap(play(1));
        assertTrue(player().isPlaying());
        assertTrue(page.ringtones.get(1).playing);
        assertFalse(page.ringtones.get(0).playing);
        assertEquals(R.drawable.ymqcdob_cgqecox_tok, background(0));
        assertEquals(R.drawable.fguuczben_debluagas_tok, background(1));
    }

    @Test
    public void lossOfAudioFocusPauses() {
        App.tap(play(0));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Calls the focus listener the page registered, as the system does on a lasting loss.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player().isPlaying());
    }

    @Test
    public void leavingThePagePauses() {
        App.tap(play(0));
        // The instance is captured now, so the check reads the same player that was playing.
        MediaPlayer player = player();
        // Pausing and then stopping the activity takes the page out of view.
        App.controller.pause().stop();
        assertFalse(player.isPlaying());
        assertFalse(page.ringtones.get(0).playing);
    }
}
