/*
 * Tests the picture detail page reached from the second home tab: opening the first bundled
 * picture, and the floating menu's wallpaper, save, share and store actions. AsyncTask work is
 * captured in a list instead of running, so each test decides when tasks run and can see whether
 * an action started one. Setup selects the tab, taps the first of four pictures and keeps the
 * detail fragment. menu finds an item by its label and opens the menu if needed; runTasks drains
 * the captured tasks and then the main looper.
 */
package app.pictureinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garraTo.TikTok.App;
import com.garraTo.TikTok.R;
import com.garraTo.TikTok.home.ActivityMain;
import com.garraTo.TikTok.picture.PictureFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    ActivityMain activity;
    PictureInfoFragment page;
    /**
     * Filled by the overridden AsyncTask executor; a non-empty list means an action's task is
     * waiting to run.
     */
    final List<Runnable> tasks = new ArrayList<>();

    @Before
    public void openFirstPicture() {
        activity = App.start();
        // From here on, AsyncTasks are queued in tasks rather than executed, so none runs until
        // runTasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ((TabLayout) activity.findViewById(R.id.home_tab)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's child fragments are searched for the picture list, because the pager may hold
        // other pages as well.
        for (Fragment tab : App.page(activity).getChildFragmentManager().getFragments())
            if (tab instanceof PictureFragment) {
                RecyclerView list = (RecyclerView) tab.getView();
                // The mypictures assets are expected to hold four pictures; position 0 is
                // blue_circle.png, as the first test checks.
                assertEquals(4, list.getAdapter().getItemCount());
                App.tap(list.findViewHolderForAdapterPosition(0).itemView);
            }
        page = (PictureInfoFragment) App.page(activity);
    }

    /** Runs the background tasks started so far and what they post back. */
    void runTasks() {
        while (!tasks.isEmpty()) tasks.remove(0).run();
        // A task can post its result back to the main thread, so the looper is drained after the
        // tasks have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the floating menu's item with that label, opening the menu first when it is closed. */
    void menu(int label) {
        // Makes two passes. The first looks for the item as the menu stands; if it is absent, the
        // menu button is tapped and one second of animation time is let pass before the second
        // look. If neither pass finds the item, the method returns without tapping anything.
        for (int open = 0; open < 2; open++) {
            // Items are matched by their shown text against the string resource, not by id.
            for (View item : page.getView().findViewById(R.id.pictureinfo_rfal).getTouchables())
                if (item instanceof TextView && ((TextView) item).getText().toString().equals(activity.getString(label))) {
                    App.tap(item);
                    return;
                }
            App.tap(page.getView().findViewById(R.id.pictureinfo_rfab));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    File saved() {
        // The saved copy keeps the asset's file name, inside the app's external Pictures folder.
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "blue_circle.png");
    }

    @Test
    public void tappingAPictureOpensItAndLoadsItsImage() {
        assertEquals("mypictures/blue_circle.png", page.picture.c());
        ImageView image = page.getView().findViewById(R.id.fragment_pictureinfo_iv);
        // Glide loads asynchronously, so the test polls until the drawable appears.
        App.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void setsTheWallpaper() {
        menu(R.string.svkzbna_vafvkyx_tik);
        // The wallpaper task may be queued after the tap returns, so the test waits for it before
        // running it.
        App.waitFor(() -> !tasks.isEmpty());
        runTasks();
        assertEquals("Wallpaper ok", ShadowToast.getTextOfLatestToast());
        // The shadow WallpaperManager records the bitmap set for the home screen.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Once done, a later tap reports it again without running the task.
        ShadowToast.reset();
        menu(R.string.svkzbna_vafvkyx_tik);
        App.waitFor(() -> "Wallpaper ok".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tasks.isEmpty());
    }

    @Test
    public void savesACopyOnceAndTellsTheScanner() throws Exception {
        menu(R.string.dazf_obec_tik);
        runTasks();
        // The saved file must be a byte-for-byte copy of the asset.
        assertArrayEquals(activity.getAssets().open("mypictures/blue_circle.png").readAllBytes(), Files.readAllBytes(saved().toPath()));
        // The copy's path must also have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved().getAbsolutePath()));
        assertEquals("Saved to: " + saved().getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        // Deleting the copy shows that a second save does not check the disk: it reports the same
        // path without queueing a write, so the file stays missing.
        saved().delete();
        ShadowToast.reset();
        menu(R.string.dazf_obec_tik);
        assertTrue(tasks.isEmpty());
        assertFalse(saved().exists());
        assertEquals("Saved to: " + saved().getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheSavedCopyAndReusesIt() {
        App.handled(new Intent(Intent.ACTION_SEND).setType("image/*"));
        // The content URI expected from the FileProvider for the saved copy under files/Pictures.
        Uri copy = Uri.parse("content://com.garraTo.TikTok.fileprovider/files/Pictures/blue_circle.png");
        for (int share = 0; share < 2; share++) {
            menu(R.string.uaudzzmw_qexbpfvb_tik);
            // Only the first share queues a task that writes the copy; the second reuses the copy
            // and queues nothing.
            assertEquals(share == 0, !tasks.isEmpty());
            runTasks();
            // The started activity is a chooser, and the send intent is carried in its
            // EXTRA_INTENT.
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("image/*", send.getType());
            assertEquals(copy, send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(saved().exists());
        }
    }

    @Test
    public void opensTheStoreListing() {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.garraTo.TikTok"));
        App.handled(store);
        // The store action must start a VIEW intent with the app's listing address; handled
        // registers an app that opens it.
        menu(R.string.dqswo_xidww_tik);
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void eachActionAnswersWaitWhileItsTaskRuns() {
        App.handled(new Intent(Intent.ACTION_SEND).setType("image/*"));
        int[] labels = {R.string.svkzbna_vafvkyx_tik, R.string.dazf_obec_tik, R.string.uaudzzmw_qexbpfvb_tik};
        // For each of the three actions backed by a task, a second tap while the first task is
        // still queued must answer with the wait toast. The task is then run, so the next action
        // starts with nothing pending.
        for (int label : labels) {
            menu(label);
            App.waitFor(() -> !tasks.isEmpty());
            ShadowToast.reset();
            menu(label);
            App.waitFor(() -> "Wait......".equals(ShadowToast.getTextOfLatestToast()));
            runTasks();
        }
    }

    @Test
    public void withNoPictureThePageSaysErrorAndShowsNoImageNorMenu() {
        // Back leaves the detail page, and a null selection is then passed straight to the host, a
        // case the picture list itself does not produce.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onPictureSelected(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) App.page(activity).getView().findViewById(R.id.fragment_pictureinfo_iv)).getDrawable());
        // The floating menu button is hidden, so no action can be started without a picture.
        assertEquals(View.GONE, App.page(activity).getView().findViewById(R.id.pictureinfo_rfab).getVisibility());
    }
}
