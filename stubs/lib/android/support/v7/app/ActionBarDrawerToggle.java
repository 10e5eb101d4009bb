/*
 * Stand-in for the support library's ActionBarDrawerToggle: the action bar's home button opens
 * and closes the drawer. It draws no indicator of its own.
 */
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private boolean indicatorEnabled = true;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        indicatorEnabled = enable;
    }

    /**
     * Empty here, as are the configuration and drawer callbacks below; the support library's
     * toggle updates its drawer indicator in these.
     */
    public void syncState() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home || !indicatorEnabled)
            return false;
        View drawer = drawerLayout.findDrawer();
        if (drawerLayout.isDrawerOpen(drawer))
            drawerLayout.closeDrawers();
        else
            drawerLayout.openDrawer(drawer);
        return true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }
}
