package com.garraTo.TikTok.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garraTo.TikTok.App;
import com.garraTo.TikTok.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    ActivityMain activity;

    @Before
    public void start() {
        activity = App.start();
    }

    @Test
    public void startShowsThreeTabsAndListsEverySound() {
        TabLayout tabs = activity.findViewById(R.id.home_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Ringtone", tabs.getTabAt(0).getText());
        RecyclerView list = activity.findViewById(R.id.rTones_recyclerView);
        String[] titles = activity.getResources().getStringArray(R.array.names);
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rtones_item_name);
            assertEquals(titles[i], name.getText().toString());
        }
    }
}
