/*
 * A fix for the test host, not the app: Robolectric's WallpaperManager shadow names this class,
 * which SDK 35's android-all lacks.
 */
package android.app.wallpaper;

/**
 * Empty, because only the class name has to resolve.
 */
public class WallpaperDescription {
}
