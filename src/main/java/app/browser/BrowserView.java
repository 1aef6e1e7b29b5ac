/*
 * Turns a TouchWebView and a ProgressBar into a configured browser surface for a MainActivity
 * host. The constructor registers a JsBridge for page scripts and restores a text zoom through the
 * shared preferences cached in DeviceUtils. It then applies WebSettings for scripting, storage,
 * caching and layout, styles the progress bar, and installs a BrowserViewClient and a
 * BrowserChromeClient, both built with this object so they can reach its public fields.
 * animateProgress keeps at most one progress ValueAnimator alive and replaces any that is still
 * running.
 */
package app.browser;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.browser2.MainActivity;
import app.browser2.MainApplication;
import app.browser2.StringDecryptor;
import app.widget.TouchWebView;
import app.config.AppConfig;
import app.webview.DeviceUtils;

public final class BrowserView {

    public final MainActivity host;
    public final TouchWebView webView;
    public final ProgressBar progressBar;
    public final Activity activity;
    public final WebSettings webSettings;
    /**
     * customView, customViewCallback and contentView are public and mutable but never set in this
     * class; other code holding this object writes them.
     */
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View contentView;
    public ValueAnimator progressAnimator;
    /**
     * Starts at 0 and is never changed here; other code holding this object can read and update
     * it.
     */
    public int progressState = 0;

    public BrowserView(MainActivity host, TouchWebView webView, ProgressBar progressBar, Activity activity) {
        // Both clients get this reference before the fields below are assigned, but they are
        // installed on the view only at the end of the constructor, after every setting is
        // applied.
        BrowserViewClient viewClient = new BrowserViewClient(0, this);
        BrowserChromeClient chromeClient = new BrowserChromeClient(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        this.webSettings = webView.getSettings();
        JsBridge bridge = new JsBridge(this);
        marker();
        // Every page loaded in this view can call the bridge's @JavascriptInterface methods under
        // the registered name.
        webView.addJavascriptInterface(bridge, StringDecryptor.decrypt(""));

        this.webSettings.setBlockNetworkImage(false);
        // MainApplication.context must be set before any BrowserView is built, or the constructor
        // throws IllegalStateException.
        Context context = MainApplication.context;
        if (context == null) {
            throw new IllegalStateException();
        }

        // The in-memory zoom is read first so it can act as the default when no value is stored
        // under the preference key.
        int textZoom = DeviceUtils.textZoom;
        SharedPreferences preferences = DeviceUtils.sharedPreferences;
        marker();
        ignore("", "");
        if (preferences == null) {
            // Lazily fills the preference cache in DeviceUtils so later reads reuse the same
            // SharedPreferences instance.
            DeviceUtils.sharedPreferences = context.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }

        SharedPreferences storedPreferences = DeviceUtils.sharedPreferences;
        marker();
        ignore("", "");
        // A stored text zoom below 50 is reset to 100 and saved back
        if ((DeviceUtils.textZoom = storedPreferences.getInt("", textZoom)) < 50) {
            // Example: a stored 30 becomes 100 and is written back, while a stored 80 is kept; if
            // nothing is stored, the in-memory default goes through the same check.
            DeviceUtils.textZoom = 100;
            Context appContext = MainApplication.context;
            if (appContext == null) {
                throw new IllegalStateException();
            }

            int resetZoom = DeviceUtils.textZoom;
            if (DeviceUtils.sharedPreferences == null) {
                DeviceUtils.sharedPreferences = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }

            // commit() writes synchronously, so the reset value is on disk before the zoom is
            // applied below.
            DeviceUtils.sharedPreferences.edit().putInt("", resetZoom).commit();
        }

        this.webSettings.setTextZoom(DeviceUtils.textZoom);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        String userAgent = AppConfig.userAgent;
        marker();
        // An empty configured agent leaves the WebView's built-in user agent in place.
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // LOAD_DEFAULT lets the WebView reuse cached responses according to HTTP caching rules;
        // LOAD_NO_CACHE fetches every resource from the network.
        if (AppConfig.cacheEnabled) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        Context applicationContext = webView.getContext().getApplicationContext();
        marker();
        ignore("", "");
        applicationContext.getDir(StringDecryptor.decrypt(""), Context.MODE_MULTI_PROCESS).getPath();
        Context viewContext = webView.getContext();
        marker();
        ignore("", "");
        // getDir creates the app-private directory if it does not exist, so the database path
        // always points at an existing folder.
        settings.setDatabasePath(viewContext.getDir(StringDecryptor.decrypt(""), Context.MODE_MULTI_PROCESS).getPath());
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        this.progressBar.setProgress(0);
        // With a maximum of 100, the values that animateProgress passes in act as percentages, for
        // example 95 for an almost full bar.
        this.progressBar.setMax(100);
        this.progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        this.progressBar.setPadding(-5, 0, -5, 0);
        this.progressBar.setSecondaryProgress(0);
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeClient);
        marker();
    }

    public static void ignore(String first, String second) {}

    public static String marker() {
        return "";
    }

    /**
     * Only one animator drives the bar at a time. A running one has its update listeners removed
     * and is then cancelled, so it stops writing progress values. Its ProgressAnimatorListener
     * stays attached and still gets the cancel and end callbacks.
     */
    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator animator = this.progressAnimator;
        if (animator != null && animator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }

        // Example: animateProgress(0, 95, 400) moves from 0 to 95 over 400 ms, and the
        // DecelerateInterpolator puts most of that rise near the start.
        this.progressAnimator = ValueAnimator.ofInt(from, to);
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        this.progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
        marker();
    }
}
