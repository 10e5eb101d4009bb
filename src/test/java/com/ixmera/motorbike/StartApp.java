package com.ixmera.motorbike;

import static com.ixmera.motorbike.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host does: the stand-in server, then the manifest's launcher activity.
 * Once its grid has loaded, it prints the title and what the grid holds and writes a screenshot
 * to target/start.png. Not a test: run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        startServer();
        Context context = RuntimeEnvironment.getApplication();
        // Gives null if the manifest has no launcher activity, and the next line then throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // The cast requires the launcher to extend BaseActivity, whose title field is printed
        // below.
        BaseActivity activity = (BaseActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        GridView grid = activity.findViewById(R.id.grid);
        // Fails with "timed out" after about ten seconds if the first image never changes from
        // rgb(189, 189, 189).
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0
                && shownColor(grid.getChildAt(0).findViewById(R.id.grid_image)) != Color.rgb(189, 189, 189));
        // Picasso fades each image in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Started " + launcher.getSimpleName() + ": " + activity.title.getText());
        // Printed only after the wait, so the list holds what the grid shows.
        for (ImageData item : MainActivity.arrImageList)
            System.out.println("  " + item.getId() + " " + item.getName());
        // The path is relative to the working directory, so this throws FileNotFoundException
        // unless target/ exists there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
