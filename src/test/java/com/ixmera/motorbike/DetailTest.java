/*
 * Tests the wallpaper Detail screen: its pager title and position, the view, like and share counts
 * kept by the test server (AppServer.count), saving for offline use and to the gallery, setting
 * the wallpaper, and pinch zoom. Each test reaches Detail the way a user does: it opens Home, taps
 * a cell, then builds Detail from the intent Home started. Helpers hold AsyncTasks back and run
 * them later, to check which image a delayed request names. Other helpers drag the pager and fake
 * two-finger pinches on TouchImageView.
 */
package com.ixmera.motorbike;

import static com.ixmera.motorbike.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * The colour that Yellow Racer's photo shows. Seeing it in the image tells the tests the photo
     * has loaded.
     */
    private static final int YELLOW = Color.rgb(251, 192, 45);

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /** Opens Home, taps the wallpaper at a position and opens the Detail screen that it asks for. */
    static Detail openDetail(int position) throws Exception {
        // AppTest also calls this one, with position 0.
        return openDetail(openHome(), position);
    }

    private static MainActivity openHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.grid);
        // Home lists six wallpapers from the test server. Waiting for all six makes sure every
        // position can be tapped.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        return home;
    }

    private static Detail openDetail(MainActivity home, int position) throws Exception {
        // Old intents are cleared so the peek below sees only the one from this tap. The tap may
        // start Detail late, so the test waits for it.
        shadowOf(home).clearNextStartedActivities();
        tap(home.findViewById(R.id.grid), position);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Detail is built with Home's own intent, so it gets the extras Home set for the tapped
        // position.
        return Robolectric.buildActivity(Detail.class, intent).setup().get();
    }

    /** Opens Yellow Racer and waits until its photo has loaded for the buttons. */
    private static Detail openLoaded() throws Exception {
        // Position 2 is the third of the six, Yellow Racer, which the server knows by id "4".
        Detail detail = openDetail(2);
        waitFor(() -> shownColor(detail.pageImage) == YELLOW);
        return detail;
    }

    @Test
    public void pagerOpensAtTheTappedImageAndCountsEachViewOnce() throws Exception {
        // The server's counts are read before the test and checked as differences, not as absolute
        // values.
        int yellowViews = AppServer.count("4", AppServer.VIEW);
        int greenViews = AppServer.count("3", AppServer.VIEW);
        Detail detail = openDetail(2);
        assertEquals("Yellow Racer", detail.title.getText().toString());
        // The position is shown counting from one: index 2 of six is "3 of 6".
        assertEquals("3 of 6", detail.title2.getText().toString());
        waitFor(() -> AppServer.count("4", AppServer.VIEW) == yellowViews + 1);

        ViewPager pager = detail.findViewById(R.id.pager);
        // Swiping to the next page shows Green Scrambler, id "3", and counts one view for it.
        swipe(pager, -1);
        waitFor(() -> "4 of 6".equals(detail.title2.getText().toString()));
        assertEquals("Green Scrambler", detail.title.getText().toString());
        waitFor(() -> AppServer.count("3", AppServer.VIEW) == greenViews + 1);

        swipe(pager, 1);
        waitFor(() -> "3 of 6".equals(detail.title2.getText().toString()));
        // Going back to Yellow Racer adds no second view for either image, so each image is
        // counted once per opened Detail.
        waitFor(() -> AppServer.count("3", AppServer.VIEW) == greenViews + 1);
        assertEquals(yellowViews + 1, AppServer.count("4", AppServer.VIEW));
    }

    @Test
    public void likeIsCountedOnceAndDisablesTheButton() throws Exception {
        int likes = AppServer.count("4", AppServer.LIKE);
        Detail detail = openDetail(2);
        assertTrue(detail.btnFavorite.isEnabled());
        detail.btnFavorite.performClick();
        waitFor(() -> "Image is liked successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.btnFavorite.isEnabled());
        // The button is disabled now, so this click sends nothing. The like count grows by exactly
        // one.
        detail.btnFavorite.performClick();
        waitFor(() -> true);
        assertEquals(likes + 1, AppServer.count("4", AppServer.LIKE));
    }

    @Test
    public void aLikeTappedBeforeASwipeGoesToTheTappedImage() throws Exception {
        int yellowLikes = AppServer.count("4", AppServer.LIKE);
        int greenLikes = AppServer.count("3", AppServer.LIKE);
        Detail detail = openDetail(2);
        // The like's background work is held while the pager moves on to Green Scrambler. When it
        // runs afterwards it still likes id "4", so the image is fixed when the button is tapped,
        // not when the work runs.
        List<Runnable> held = holdBackgroundWork();
        detail.btnFavorite.performClick();
        swipe(detail.findViewById(R.id.pager), -1);
        waitFor(() -> "4 of 6".equals(detail.title2.getText().toString()));
        runHeld(held);
        assertEquals(yellowLikes + 1, AppServer.count("4", AppServer.LIKE));
        assertEquals(greenLikes, AppServer.count("3", AppServer.LIKE));
    }

    @Test
    public void aCancelledSearchLeavesTheTappedImageAsShown() throws Exception {
        MainActivity home = openHome();
        List<Runnable> held = holdBackgroundWork();
        ((EditText) home.findViewById(R.id.editText)).setText("chopper");
        home.findViewById(R.id.btnSearch).performClick();
        // The search task is held and the progress dialog is cancelled before it runs. Position 2
        // must then still be Yellow Racer, so the late search result does not replace the list.
        home.progressDialog.cancel();
        runHeld(held);
        assertEquals("Yellow Racer", openDetail(home, 2).title.getText().toString());
    }

    @Test
    public void withNoImagesDetailCloses() {
        // With the shared list emptied, Detail finishes during create() itself.
        MainActivity.arrImageList = new ArrayList<>();
        assertTrue(Robolectric.buildActivity(Detail.class).create().get().isFinishing());
    }

    @Test
    public void saveForOfflineWritesTheNextJpeg() throws Exception {
        Detail detail = openLoaded();
        File folder = new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.OFFLINE_FOLDER));
        // The first save writes Image-1.jpg, so the second one takes the next free number and
        // writes Image-2.jpg.
        detail.findViewById(R.id.btnDownload).performClick();
        assertEquals("Image is saved successfully for offline use.", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.btnDownload).performClick();
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(folder, "Image-2.jpg").toPath());
        // JPEG data starts with the bytes FF D8, so byte 1 being 0xD8 shows a JPEG was written.
        assertEquals(0xD8, jpeg[1] & 0xff);
        assertTrue(new File(folder, "Image-1.jpg").isFile());
    }

    @Test
    public void saveToGalleryAndSetAsWallpaper() throws Exception {
        Detail detail = openLoaded();
        detail.findViewById(R.id.btnGallery).performClick();
        assertEquals("Image is saved in your photo gallery successfully.", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.btnWallpaper).performClick();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(detail);
        // The system wallpaper pixel at (5, 5) is the photo's yellow, so the shown photo was set.
        assertEquals(YELLOW, shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));
    }

    @Test
    public void shareSendsTextAndImageAndIsCounted() throws Exception {
        int shares = AppServer.count("4", AppServer.SHARE);
        Detail detail = openLoaded();
        detail.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Yellow Racer"));
        assertTrue(new File(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().substring(7)).length() > 0);
        waitFor(() -> AppServer.count("4", AppServer.SHARE) == shares + 1);
    }

    @Test
    public void pinchZoomsUpToEightTimes() throws Exception {
        Detail detail = openLoaded();
        ViewPager pager = detail.findViewById(R.id.pager);
        // The pager's first child holds the image view. Its scale is measured once the image has a
        // width and shows a colour.
        TouchImageView image = ((ViewGroup) pager).getChildAt(0).findViewById(R.id.imgpager);
        waitFor(() -> image.getWidth() > 0 && shownColor(image) != 0);
        // The matrix scale includes the fit into the view, so each zoom below is divided by this
        // fitted value.
        float fitted = scale(image);

        pinch(image, 300);
        float once = scale(image) / fitted;
        // The fingers go from a 300 px span, where the gesture starts, to 600 px: a factor near 2,
        // checked loosely.
        assertTrue(once > 1.5f && once < 8f);
        for (int i = 0; i < 5; i++)
            pinch(image, 450);
        assertEquals(8f, scale(image) / fitted, 0.01f);
    }

    /** Keeps the AsyncTasks started from now on until runHeld. */
    private static List<Runnable> holdBackgroundWork() {
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks started from here on are added to the list instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    private static void runHeld(List<Runnable> held) throws Exception {
        // The loop runs over a copy, because a task that starts another AsyncTask would add to
        // held while it is being looped over. Each task runs on its own thread and is joined
        // before the next, so they run one by one in the order they were started.
        for (Runnable work : new ArrayList<>(held)) {
            Thread thread = new Thread(work);
            thread.start();
            thread.join();
        }
        waitFor(() -> true);
    }

    /** Drags the pager by one page, slowly enough not to fling: -1 to the next, 1 to the previous. */
    private static void swipe(ViewPager pager, int pages) {
        pager.beginFakeDrag();
        // Two seconds pass between the start and the drag, which keeps the speed too low for a
        // fling. The drag covers one full page width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pager.fakeDragBy(pages * pager.getWidth());
        pager.endFakeDrag();
    }

    private static float scale(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // With a uniform scale and no rotation, MSCALE_X is the zoom on both axes.
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers from 100 px either side of the view's centre out to spread px; the gesture starts at 150 px. */
    private static void pinch(TouchImageView image, int spread) {
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pointers[0].id = 0;
        pointers[1].id = 1;
        image.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x - 100, y, 0));
        int[] steps = {100, 150, spread};
        // The second finger's down event carries pointer index 1 in its action bits. The two moves
        // then spread the fingers to 150 px and then to spread px on each side.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 3; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = x - steps[i];
            coords[1].x = x + steps[i];
            coords[0].y = coords[1].y = y;
            // Events are 20 ms apart and carry both pointers at their current positions.
            image.onTouchEvent(MotionEvent.obtain(time, time + 20 * (i + 1), actions[i], 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
