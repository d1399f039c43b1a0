// Robolectric 4.18.1's WallpaperManager shadow names this class, which android-all 15 lacks.
package android.app.wallpaper;

/**
 * It stays empty; the shadow only needs the class name to resolve when it loads.
 */
public class WallpaperDescription {
}
