package com.ixmera.motorbike;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.time.Duration;
import java.util.concurrent.Callable;

import appserver.AppServer;

/**
 * Starts the stand-in server, and lets the app's background work (AsyncTask, Picasso) finish on
 * Robolectric's paused main looper.
 */
class TestSupport {
    static void startServer() throws Exception {
        // A second start returns at once, so calling this before every test keeps one server.
        AppServer.start();
    }

    /** Runs the main looper in short steps until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms looper time plus a 50 ms sleep give about ten seconds. The sleep
        // lets background threads run; idleFor then runs what they posted to the main looper.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call())
                return;
            Thread.sleep(50);
        }
        // Checks once more, so a condition met during the last sleep still passes.
        assertTrue("timed out", condition.call());
    }

    /** The colour in the middle of the bitmap that an image view shows, or 0 with none. */
    static int shownColor(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // A missing or non-bitmap drawable gives 0, the same as a transparent black pixel.
        if (!(drawable instanceof BitmapDrawable))
            return 0;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // For a 90 x 60 bitmap this reads the pixel at (45, 30).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** What the activity's window shows. */
    static Bitmap screenshot(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Taps the grid cell at a position, as the grid does on a touch. */
    static void tap(AdapterView<?> grid, int position) {
        // A fresh cell from the adapter works even before the grid has laid out any children.
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }
}
