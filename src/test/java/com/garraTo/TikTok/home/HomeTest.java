/*
 * Robolectric tests of the main activity's home screen, each run on a fresh activity from
 * App.start: the three tabs and their pages, the ringtone list, the drawer's menu actions, the
 * Exit rate dialog, the back button and the loading overlay tied to interstitial ads. Waits
 * advance the main looper's clock instead of real time, so the stub ads' posted load, show and
 * dismiss callbacks and any timeouts run only when a test idles. Store links are passed to
 * App.handled before the action that opens them, and the started intent is then read from the
 * activity's shadow.
 */
package com.garraTo.TikTok.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garraTo.TikTok.App;
import com.garraTo.TikTok.R;
import com.garraTo.TikTok.adm.AdFragment;
import com.garraTo.TikTok.audio.RingtoneFragment;
import com.garraTo.TikTok.picture.PictureFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.ui.pages.privacy.PrivacyPolicyFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Store page that both the rate dialog's positive button and the review drawer item are
     * expected to open.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.garraTo.TikTok";
    ActivityMain activity;

    @Before
    public void start() {
        activity = App.start();
    }

    /**
     * Tests read only whether this overlay is VISIBLE or GONE.
     */
    View overlay() {
        return activity.findViewById(R.id.main_loading);
    }

    /**
     * Moves the main looper's clock forward by whole seconds and runs every task due in that span.
     */
    void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the drawer's slide run: it moves as the window is drawn. */
    void settle() {
        View window = activity.getWindow().getDecorView();
        // Drawing target the size of the decor view; its pixels are never read, and the draws only
        // step the drawer's movement.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty steps of 50 ms, each followed by a draw, give 1.5 s of clock for the slide to
        // finish.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(canvas);
        }
    }

    void drawerItem(int id) {
        // Opened without animation, so the drawer is fully open before the menu action fires as if
        // its item were tapped.
        activity.homeFragment.drawerLayout.openDrawer(Gravity.START, false);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        settle();
        // The privacy page replaces the home screen, drawer and all.
        assertFalse(activity.homeFragment.isVisible() && activity.homeFragment.drawerLayout.isDrawerOpen(Gravity.START));
    }

    /**
     * Fails unless the last dialog Robolectric saw is showing and titled Exit; with no dialog at
     * all, isShowing throws a NullPointerException.
     */
    AlertDialog rateDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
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
            // Each row's name must equal the entry at the same index, so both order and count
            // match the resource array.
            TextView name = App.row(activity, R.id.rTones_recyclerView, i).findViewById(R.id.rtones_item_name);
            assertEquals(titles[i], name.getText().toString());
        }
    }

    @Test
    public void startShowsTheOverlayUntilTheLaunchInterstitialIsDismissed() {
        // Pausing holds back the tasks posted during create, so the overlay can be caught visible
        // before the launch ad's callbacks run.
        shadowOf(Looper.getMainLooper()).pause();
        ActivityMain starting = Robolectric.buildActivity(ActivityMain.class).create().get();
        assertEquals(View.VISIBLE, starting.findViewById(R.id.main_loading).getVisibility());
        // Running the queued tasks lets the stub load, show and dismiss the launch ad; after that
        // the overlay is gone and the launch ad field is null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, starting.findViewById(R.id.main_loading).getVisibility());
        assertNull(starting.adController.launchInterstitialAd);

        // Still up after 6 s: the timeout hides it.
        overlay().setVisibility(View.VISIBLE);
        // This half uses the activity from start(), not the one built above.
        idle(6);
        assertEquals(View.GONE, overlay().getVisibility());
    }

    @Test
    public void drawerItemsOpenRateDialogDeveloperPagePrivacyPolicyAndStore() {
        Intent developer = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=sampledev"));
        App.handled(developer);
        App.handled(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)));

        drawerItem(R.id.nav_finish);
        rateDialog().dismiss();
        drawerItem(R.id.nav_google);
        // getNextStartedActivity takes intents off the shadow's queue in order, so each check sees
        // the intent of the item that was just fired.
        assertEquals(developer.getData(), shadowOf(activity).getNextStartedActivity().getData());
        drawerItem(R.id.nav_review);
        assertEquals(Uri.parse(STORE), shadowOf(activity).getNextStartedActivity().getData());

        drawerItem(R.id.nav_prvacypolice);
        assertTrue(App.page(activity) instanceof PrivacyPolicyFragment);
        // Back is expected to pop the privacy page; idling lets the fragment change finish before
        // the home fragment is checked as the current page.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity.homeFragment, App.page(activity));
    }

    @Test
    public void rateDialogOpensTheStoreOrFinishes() {
        App.handled(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)));
        // showPage(0) is expected to raise the Exit dialog here; its positive button opens the
        // store and leaves the activity running.
        activity.showPage(0);
        App.tap(rateDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Uri.parse(STORE), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(activity.isFinishing());

        activity.showPage(0);
        App.tap(rateDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenOffersTheRateDialog() {
        activity.homeFragment.drawerLayout.openDrawer(Gravity.START, false);
        // With the drawer open, the first back only closes it and shows no dialog.
        activity.onBackPressed();
        settle();
        assertFalse(activity.homeFragment.drawerLayout.isDrawerOpen(Gravity.START));
        // Robolectric clears its dialog record between tests, so null means no dialog was shown in
        // this test.
        assertNull(ShadowAlertDialog.getLatestDialog());

        activity.onBackPressed();
        rateDialog();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tabsShowRingtonesPicturesAndTheAdPage() {
        TabLayout tabs = activity.findViewById(R.id.home_tab);
        // Expected tab titles as string resources, in tab order, paired by index with the page
        // classes below.
        int[] titles = {R.string.xtrcpks_acltwhc_tik, R.string.svkzbna_vafvkyx_tik, R.string.edcj_kajk_tik};
        Class<?>[] pages = {RingtoneFragment.class, PictureFragment.class, AdFragment.class};
        TabPagerAdapter pager = (TabPagerAdapter) ((ViewPager) activity.findViewById(R.id.home_vp)).getAdapter();
        for (int i = 0; i < 3; i++) {
            assertEquals(activity.getString(titles[i]), tabs.getTabAt(i).getText());
            assertEquals(pages[i], pager.getItem(i).getClass());
        }
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout adPage = (RelativeLayout) pager.getItem(2).getView();
        assertEquals(View.VISIBLE, adPage.getVisibility());
        assertTrue(adPage.getChildAt(0) instanceof AdView);
    }

    @Test
    public void pageInterstitialShowsOnTheFirstPageChangeAndEverySecondOne() {
        for (int open = 0; open < 4; open++) {
            // The ad held before the tap; a different object afterwards means it was shown,
            // dismissed and replaced by a new load.
            InterstitialAd ready = activity.adController.pageInterstitialAd;
            App.tap(App.row(activity, R.id.rTones_recyclerView, open % 3));
            assertEquals(open % 2 == 0 ? View.VISIBLE : View.GONE, overlay().getVisibility());
            // One second of clock runs the stub's posted show, dismiss and load callbacks.
            idle(1);
            assertTrue(App.page(activity).isVisible());
            assertEquals(View.GONE, overlay().getVisibility());
            // Shown and dismissed: the next one is loaded.
            assertEquals(open % 2 == 0, ready != activity.adController.pageInterstitialAd);
            assertFalse(activity.adController.adShowing);
            // Back returns to the list so the next tap opens a page again.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void overlayHandlerShowsALoadedAdHidesOtherwise() {
        AdController ads = activity.adController;
        // Overlay up, an ad loaded: it shows it, and its dismissal hides the overlay.
        overlay().setVisibility(View.VISIBLE);
        InterstitialAd ready = ads.pageInterstitialAd;
        // Message 1 is the overlay check under test; each case sets the state first and then runs
        // the queued message.
        ads.timeoutHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(ready, ads.pageInterstitialAd);
        assertEquals(View.GONE, overlay().getVisibility());

        // Overlay up, an ad that fails to show, as a shown one does: the overlay is hidden all the same.
        overlay().setVisibility(View.VISIBLE);
        // The already shown ad is put back, and the stub reports a second show as failed.
        ads.pageInterstitialAd = ready;
        ads.timeoutHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay().getVisibility());
        // After a failed show the field is left null with no new load, unlike the no-ad case
        // below.
        assertNull(ads.pageInterstitialAd);

        // Overlay up, no ad: hides it and loads one.
        overlay().setVisibility(View.VISIBLE);
        ads.pageInterstitialAd = null;
        ads.timeoutHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay().getVisibility());
        assertTrue(ads.pageInterstitialAd != null);

        // Overlay up while an ad shows: hides it and loads nothing.
        overlay().setVisibility(View.VISIBLE);
        ready = ads.pageInterstitialAd;
        // With adShowing set, the held ad must stay the same object.
        ads.adShowing = true;
        ads.timeoutHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay().getVisibility());
        assertSame(ready, ads.pageInterstitialAd);
    }
}
