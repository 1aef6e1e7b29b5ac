/*
 * Connects an X5 SlidingWebView to the main screen. The constructor enables JavaScript, automatic
 * windows and DOM storage, and applies a configured user agent. It sets the bar's range to 0 to
 * 100 and installs a PageClient and an X5ChromeClient, both holding this object. animateProgress
 * is the only code here that moves progressState; its listeners write each value back here and
 * hide the bar at 100.
 */
package app.browser;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebSettings;

import app.browser2.MainActivity;
import app.config.AppConfig;
import app.widget.SlidingWebView;
import browser.X5ChromeClient;

/** The X5 twin of BrowserView: joins an X5 web view to the main screen's address bar and progress bar. */
public final class BrowserViews {

    public final MainActivity host;
    public final SlidingWebView webView;
    public final ProgressBar progressBar;
    public final Activity activity;
    public ValueAnimator progressAnimator;
    public int progressState = 0;

    public BrowserViews(MainActivity host, SlidingWebView webView, ProgressBar progressBar, Activity activity) {
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // An empty configured agent leaves the engine's default agent in place.
        if (!"".equals(AppConfig.userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        this.progressBar.setProgress(0);
        this.progressBar.setMax(100);
        webView.setWebViewClient(new PageClient(0, this));
        webView.setWebChromeClient(new X5ChromeClient(this));
    }

    public final void animateProgress(int from, int to, int duration) {
        // A running animation is cancelled and loses its update listeners first, so the old run
        // cannot keep writing stale values alongside the new one.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new ProgressAnimatorListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}
