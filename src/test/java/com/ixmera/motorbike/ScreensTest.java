/*
 * Robolectric tests that build whole screens against the local AppServer, started before each
 * test, and check what they draw. Image loads and theme changes finish on the paused main looper,
 * so each step that depends on them goes through waitFor. Results are read back as pixel colours,
 * either from an image view's bitmap or from a screenshot of the window.
 */
package com.ixmera.motorbike;

import static com.ixmera.motorbike.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void offlineShowsNoDataWithNothingSaved() {
        Offline offline = Robolectric.buildActivity(Offline.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.relNodata).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.relList).getVisibility());
    }

    @Test
    public void offlineShowsTheImagesSavedFromDetail() throws Exception {
        Detail detail = DetailTest.openDetail(2);
        // Downloads only once page 2 shows its loaded image, whose centre pixel is this colour.
        waitFor(() -> shownColor(detail.pageImage) == Color.rgb(251, 192, 45));
        detail.findViewById(R.id.btnDownload).performClick();

        // A freshly built Offline screen must pick up the file that the download above saved.
        Offline offline = Robolectric.buildActivity(Offline.class).setup().get();
        GridView grid = offline.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        waitFor(() -> grid.getChildCount() > 0 && Color.blue(shownColor(grid.getChildAt(0).findViewById(R.id.grid_image))) < 100);
        tap(grid, 0);
        // Robolectric records the viewer intent that the tap starts instead of launching it, so
        // its type and data can be checked.
        Intent view = shadowOf(offline).getNextStartedActivity();
        assertEquals("image/*", view.getType());
        assertTrue(view.getDataString().endsWith("/Image-1.jpg"));
    }

    @Test
    public void chosenThemeColoursTheActionBarAndTheNextScreen() throws Exception {
        ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
        Setting setting = controller.get();
        assertEquals(Color.parseColor("#ff3f51b5"), actionBarColor(setting));
        tap(setting.findViewById(R.id.grid), 1);
        // Choosing a theme recreates the activity, so the controller then returns a new instance;
        // only that one shows the new colour.
        waitFor(() -> controller.get() != setting);
        assertEquals(Color.parseColor("#ffe91e63"), actionBarColor(controller.get()));

        ListView navList = controller.get().findViewById(R.id.navList);
        // Row 1 of the drawer starts Categories; its recorded intent is then built into a real
        // activity to check that the theme carries over.
        navList.performItemClick(null, 1, 1);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        Categories categories = Robolectric.buildActivity(Categories.class, next).setup().get();
        assertEquals(Color.parseColor("#ffe91e63"), actionBarColor(categories));
        // Builds drawer row 0 straight from the adapter with no parent; its middle line must also
        // take the theme colour.
        View line = ((ListView) categories.findViewById(R.id.navList)).getAdapter().getView(0, null, null).findViewById(R.id.relMidleLine);
        assertEquals(Color.parseColor("#ffe91e63"), ((ColorDrawable) line.getBackground()).getColor());
    }

    /** The colour drawn at the top of the window, beside the action bar's title. */
    private static int actionBarColor(Activity activity) {
        Bitmap screen = screenshot(activity);
        // Samples one third across and 4 pixels down, a point meant to be bar background rather
        // than title text; on a 480-pixel-wide window that is (160, 4).
        return screen.getPixel(screen.getWidth() / 3, 4);
    }
}
