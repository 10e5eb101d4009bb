/*
 * Tests the grid lists against the test server: Home, search, a category's wallpapers, the
 * Trending, Most Liked and Most Shared lists, the More Apps page, and the retry panel shown
 * without a connection. MainActivity shows a different list for each Type extra and category
 * intent. A reload is seen as a new grid adapter, so each test waits for that, then checks the
 * count and the shared MainActivity.arrImageList.
 */
package com.ixmera.motorbike;

import static com.ixmera.motorbike.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /** Waits until the grid has an adapter other than the one it had before, and gives its size. */
    private static int reload(GridView grid, ListAdapter before) throws Exception {
        // A reload is detected by a new adapter object, not by its count, so a result of the same
        // size as the last one is still noticed.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter() != before);
        return grid.getAdapter().getCount();
    }

    private static MainActivity open(String type) {
        // The Type extra picks which list MainActivity loads.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("Type", type);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void homeShowsNewestWallpapersAsThumbnails() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.grid);
        assertEquals(6, reload(grid, null));
        // Ids run from 6 down to 1, so Home lists the newest wallpaper first. The first cell then
        // shows its thumbnail's orange.
        assertEquals("6", MainActivity.arrImageList.get(0).getId());
        assertEquals("1", MainActivity.arrImageList.get(5).getId());
        waitFor(() -> grid.getChildCount() > 0
                && shownColor(grid.getChildAt(0).findViewById(R.id.grid_image)) == Color.rgb(245, 124, 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.relSearch).getVisibility());
    }

    @Test
    public void searchListsMatchesAndAnEmptyBoxReloadsHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.grid);
        EditText editText = home.findViewById(R.id.editText);
        reload(grid, null);

        editText.setText("racer");
        ListAdapter before = grid.getAdapter();
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, reload(grid, before));
        assertEquals("Yellow Racer", MainActivity.arrImageList.get(0).getName());

        editText.setText("CHOPPER");
        before = grid.getAdapter();
        home.findViewById(R.id.btnSearch).performClick();
        // "CHOPPER" in capitals still finds one match, so the match ignores case.
        assertEquals(1, reload(grid, before));

        // The adapter is taken before the box is cleared, because clearing it reloads Home by
        // itself, with no search tap.
        before = grid.getAdapter();
        editText.setText("");
        assertEquals(6, reload(grid, before));

        editText.setText("no such bike");
        before = grid.getAdapter();
        home.findViewById(R.id.btnSearch).performClick();
        assertEquals(0, reload(grid, before));
        // An empty result swaps the list panel for the no-data panel.
        assertEquals(View.VISIBLE, home.findViewById(R.id.relNodata).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.relList).getVisibility());
    }

    @Test
    public void categoryTapOpensItsWallpapersUnderItsName() throws Exception {
        Categories categories = Robolectric.buildActivity(Categories.class).setup().get();
        GridView grid = categories.findViewById(R.id.grid);
        assertEquals(3, reload(grid, null));
        // The tapped category, index 1 of three, is CRUISER. Its name goes in the intent and
        // becomes the new list's title.
        tap(grid, 1);
        waitFor(() -> shadowOf(categories).peekNextStartedActivity() != null);
        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals("CRUISER", intent.getStringExtra("Name"));

        MainActivity list = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("CRUISER", list.title.getText().toString());
        assertEquals(2, reload(list.findViewById(R.id.grid), null));
        assertEquals("Black Chopper", MainActivity.arrImageList.get(0).getName());
        assertEquals("Blue Cruiser", MainActivity.arrImageList.get(1).getName());

        // On a category list, the home menu item finishes the screen instead of opening the
        // drawer.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void trendingLikedAndSharedFollowTheServersCounts() throws Exception {
        // Thirty calls to each of three server paths raise one wallpaper's count far enough to
        // lead one list. Each row below gives the Type extra, the title it shows and the wallpaper
        // that must come first.
        for (int i = 0; i < 30; i++) {
            Util.execFromURL("z?2");
            Util.execFromURL("x?3");
            Util.execFromURL("y?1");
        }
        String[][] expected = {{"View", "TRENDING", "Blue Cruiser"}, {"Like", "MOST LIKED", "Green Scrambler"}, {"Share", "MOST SHARED", "Red Racer"}};
        for (String[] row : expected) {
            MainActivity list = open(row[0]);
            assertEquals(6, reload(list.findViewById(R.id.grid), null));
            assertEquals(row[1], list.title.getText().toString());
            assertEquals(row[2], MainActivity.arrImageList.get(0).getName());
        }
    }

    @Test
    public void moreAppsOpenTheirStorePages() throws Exception {
        AppMenu appMenu = Robolectric.buildActivity(AppMenu.class).setup().get();
        GridView grid = appMenu.findViewById(R.id.grid);
        assertEquals(2, reload(grid, null));

        tap(grid, 0);
        // The first app opens its store page. The second starts nothing, and the More button opens
        // the MORE_APP_LINK string.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.bikesounds",
                shadowOf(appMenu).getNextStartedActivity().getDataString());
        tap(grid, 1);
        assertNull(shadowOf(appMenu).getNextStartedActivity());

        appMenu.findViewById(R.id.btnMore).performClick();
        assertEquals(appMenu.getString(R.string.MORE_APP_LINK), shadowOf(appMenu).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutConnectionTheRetryPanelShowsAndRetryLoads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isNetworkAvailable is false. Home then shows the retry panel and
        // hides the search bar.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = home.findViewById(R.id.relCheckInternetConnection);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.relSearch).getVisibility());

        home.findViewById(R.id.relLoadImage).performClick();
        // Retrying while still offline keeps the panel visible.
        assertEquals(View.VISIBLE, panel.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.findViewById(R.id.relLoadImage).performClick();
        // Once a connected Wi-Fi network is set, a retry hides the panel and loads all six
        // wallpapers.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(6, reload(home.findViewById(R.id.grid), null));
    }
}
