/*
 * Robolectric tests for the drawer, the ads and the storage permission on the main screen. Before
 * each test, startServer from TestSupport brings up the server that the app reads. Each test
 * builds activities fresh, drives them through taps and menu items, and reads the started intents,
 * dialogs and toasts from the shadows.
 */
package com.ixmera.motorbike;

import static com.ixmera.motorbike.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void drawerOpensEachScreenAndBackTogglesIt() throws Exception {
        // setup() runs the activity through create, start and resume. Clearing started activities
        // drops anything started during that, so later reads see only the taps.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        ListView navList = home.findViewById(R.id.navList);
        assertEquals(View.GONE, navList.getVisibility());
        // Back does not leave the screen: it shows the hidden drawer list and hides it again. The
        // home menu item also opens it.
        home.onBackPressed();
        assertEquals(View.VISIBLE, navList.getVisibility());
        home.onBackPressed();
        assertEquals(View.GONE, navList.getVisibility());
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, navList.getVisibility());
        assertFalse(home.isFinishing());

        // These entries follow the order of Util.ArrayData: HOME, CATEGORIES, TRENDING, MOST
        // LIKED, MOST SHARED, OFFLINE, THEME. Categories is sent with no Type extra, so its slot
        // is null. OFFLINE and THEME lie past the end of types, so their Type is not checked.
        Class<?>[] screens = {MainActivity.class, Categories.class, MainActivity.class, MainActivity.class, MainActivity.class, Offline.class, Setting.class};
        String[] types = {"Home", null, "View", "Like", "Share"};
        for (int i = 0; i < screens.length; i++) {
            navList.performItemClick(null, i, i);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i < types.length)
                assertEquals(types[i], intent.getStringExtra("Type"));
        }
        // Item 8 (MORE APPS) opens AppMenu and finishes the home screen, so the rest of the test
        // runs on a new activity.
        navList.performItemClick(null, 8, 8);
        assertEquals(AppMenu.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(other).clearNextStartedActivities();
        ListView otherList = other.findViewById(R.id.navList);
        // Item 7 (SHARE APP) starts a chooser that wraps an ACTION_SEND intent. Item 9 (RATE APP)
        // opens the store page of this package.
        otherList.performItemClick(null, 7, 7);
        Intent chooser = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        otherList.performItemClick(null, 9, 9);
        assertEquals("https://play.google.com/store/apps/details?id=com.ixmera.motorbike", shadowOf(other).getNextStartedActivity().getDataString());
        assertFalse(other.isFinishing());

        otherList.performItemClick(null, 10, 10);
        // Item 10 (EXIT) asks first. Confirming finishes the activity, and the test waits for this
        // because it may not happen at once.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(other::isFinishing);
    }

    @Test
    public void bannerShowsAndInterstitialFollowsTheSkipCount() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup ad = home.findViewById(R.id.ad);
        GridView grid = home.findViewById(R.id.grid);
        shadowOf(home).clearNextStartedActivities();
        waitFor(() -> ad.getChildCount() > 0 && "Ad banner-unit-1".equals(((TextView) ad.getChildAt(0)).getText().toString()));
        assertEquals(View.VISIBLE, ad.getVisibility());

        // Taps go on until one shows the interstitial: the wallpaper then opens only when it closes.
        int tap = 0;
        // Up to five taps are tried. The check below fails if every tap opened Detail at once,
        // that is, if no interstitial was ever shown.
        while (tap < 5 && tapOpensAtOnce(home, grid))
            tap++;
        assertTrue(tap < 5);
        // Detail opens only after the interstitial closes. Its Position extra is 1, the tapped
        // cell.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("Position", -1));

        // The server's skip count is 3.
        for (int i = 0; i < 3; i++)
            assertTrue(tapOpensAtOnce(home, grid));
        // Right after an interstitial, three taps open Detail at once and the fourth is held back
        // again.
        assertFalse(tapOpensAtOnce(home, grid));
    }

    /** Taps the second wallpaper and tells whether Detail opened at once. */
    private static boolean tapOpensAtOnce(MainActivity home, GridView grid) throws Exception {
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        waitFor(() -> true);
        tap(grid, 1);
        // getNextStartedActivity also removes the intent it returns, so each tap is judged only by
        // the activity it started.
        return shadowOf(home).getNextStartedActivity() != null;
    }

    @Test
    public void storagePermissionIsAskedAndARefusalShowsTheToast() throws Exception {
        Detail detail = DetailTest.openDetail(0);
        for (android.app.Activity activity : new android.app.Activity[]{Robolectric.buildActivity(MainActivity.class).setup().get(), detail}) {
            // Both activities ask with request code 112. Each is then sent a refusal, and the
            // reset makes the toast check read only that activity's toast.
            assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
            ShadowToast.reset();
            activity.onRequestPermissionsResult(112, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_DENIED});
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write"));
        }
    }
}
