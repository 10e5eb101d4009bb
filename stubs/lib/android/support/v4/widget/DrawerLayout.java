/*
 * Stand-in for the support library's DrawerLayout: the child laid out with start gravity is the
 * drawer, hidden until it is opened, and drawn over the content while open. No sliding.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = findDrawer();
        if (drawer != null)
            drawer.setVisibility(GONE);
    }

    /** The child with start (or left) gravity. */
    public View findDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            int gravity = ((LayoutParams) getChildAt(i).getLayoutParams()).gravity;
            if (gravity != -1 && (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.LEFT) == Gravity.LEFT)
                return getChildAt(i);
        }
        return null;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(View drawer) {
        if (isDrawerOpen(drawer))
            return;
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        if (listener != null)
            listener.onDrawerOpened(drawer);
    }

    /**
     * Hides only the start-gravity drawer, while the support library's closeDrawers closes drawers
     * at both edges.
     */
    public void closeDrawers() {
        View drawer = findDrawer();
        if (drawer == null || !isDrawerOpen(drawer))
            return;
        drawer.setVisibility(GONE);
        if (listener != null)
            listener.onDrawerClosed(drawer);
    }
}
