package com.ixmera.motorbike;

import static com.ixmera.motorbike.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void homeShowsNewestWallpapersAsThumbnails() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = home.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0
                && shownColor((ImageView) grid.getChildAt(0).findViewById(R.id.grid_image)) == Color.rgb(245, 124, 0));
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("6", MainActivity.arrImageList.get(0).getId());
        assertEquals(View.VISIBLE, home.findViewById(R.id.relSearch).getVisibility());
    }
}
