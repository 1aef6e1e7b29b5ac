/*
 * Holds the settings as mutable static fields read from across the app. A change only affects code
 * that reads the field after it is made. Since the values live for the whole process, tests that
 * change one put it back afterwards.
 */
package app.config;

/**
 * The app's settings. Each is a plain static field so that a build, a try or a test can set it.
 */
public final class AppConfig {

    /** The address the web screen opens with. */
    public static String homeUrl = "about:blank";
    /** Where the update check fetches its version file from. */
    public static String updateUrl = "http://localhost/update.xml";
    /** Render with the X5 engine instead of the system WebView. */
    public static boolean useX5 = false;
    public static boolean pullToRefresh = false;
    public static boolean longPressAllowed = true;
    public static boolean skipPageSetup = false;
    public static boolean imageMenuEnabled = true;
    public static String userAgent = "";
    public static boolean cacheEnabled = true;
    public static boolean fullscreen = false;
    /**
     * When true, the web page's request to show a full-screen custom view is refused, and its
     * callback is told at once that the view is hidden, as PageDialogsTest checks.
     */
    public static boolean fullscreenBlocked = false;
    public static boolean showPopupOnFullscreen = false;
    /** "false" keeps the screen in portrait after a video leaves full screen. */
    public static String orientationSetting = "false";
    /** Script run after each page; empty for none. */
    public static String customScript = "";
    public static boolean skipDefaultScript = false;
    public static boolean extraScriptEnabled = false;
    /** Patterns of the addresses that stay in the app; empty keeps every web address. */
    public static String internalUrlPatterns = "";
    /** The status bar colour; empty takes it from the page. */
    public static String statusBarColor = "";

    private AppConfig() {
    }
}
