/*
 * Stand-in for the support library's AppCompatActivity, which no registry here serves: a plain
 * Activity whose support action bar wraps the framework one.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Any theme works here; the support library's class throws without an AppCompat theme.
 */
public class AppCompatActivity extends Activity {
    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        if (supportActionBar == null && getActionBar() != null)
            supportActionBar = new ActionBar(getActionBar());
        return supportActionBar;
    }
}
