/*
 * Acts as the page-loading client for two different owners, chosen by variant. Variant 0 serves a
 * BrowserView: it mirrors the URL and title into the activity's URL input, drives the progress bar
 * and decides whether a link loads in the view, goes to another app through an Intent, or is
 * dropped. Any other variant serves MainActivity: after each page it schedules a delayed message,
 * refreshes navigation buttons and runs configured and built-in scripts, and it keeps only web
 * URLs matching configured patterns in the app. SSL errors cancel the load for both variants.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.browser2.MainActivity;
import app.browser2.StringDecryptor;
import app.config.AppConfig;

public final class BrowserViewClient extends WebViewClient {
    /**
     * Cast to BrowserView when variant is 0 and to MainActivity otherwise, so variant and owner
     * type must match or the first callback throws ClassCastException.
     */
    public final Object owner;
    // 0: client of a BrowserView, otherwise: client of the MainActivity
    public final int variant;

    /**
     * Both fields are final and set once, so a client never switches variants.
     */
    public BrowserViewClient(int variant, Object owner) {
        super();
        this.variant = variant;
        this.owner = owner;
        marker();
    }

    /**
     * Always returns an empty string; calls to it have no effect.
     */
    public static String marker() {
        return "";
    }

    /**
     * Has an empty body, so calls to it change nothing.
     */
    public static void ignore(String first, String second) {

    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        switch (variant) {
            case 0:
                BrowserView browserView = (BrowserView) this.owner;
                // The load is finished, so the bar is hidden and the web view shown even if
                // onProgressChanged did not reach its thresholds.
                browserView.progressBar.setVisibility(View.GONE);
                browserView.webView.setVisibility(View.VISIBLE);
                MainActivity activity = browserView.host;
                if (activity != null) {
                    // The page title replaces the URL that onPageStarted put into the URL input.
                    activity.setUrlInput(webView.getTitle());
                }
                super.onPageFinished(webView, url);
                marker();
                break;
            default:
                super.onPageFinished(webView, url);
                MainActivity mainActivity = (MainActivity) this.owner;
                // Queues an empty message with what 0 on delayHandler, delivered about 5000 ms
                // after every finished page.
                mainActivity.delayHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK holds the API level as text, so parseInt turns "21" into 21;
                // navigation buttons are refreshed only from API 16 onwards.
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    mainActivity.updateNavButtons();
                }
                String customScript = AppConfig.customScript;
                marker();
                ignore("", "");
                // The configured script runs first, and only when it is non-empty; null callbacks
                // discard every script result.
                if (!"".equals(customScript)) {
                    mainActivity.systemView.evaluateJavascript(AppConfig.customScript, null);
                }
                // A built-in script runs next unless configuration skips it.
                if (!AppConfig.skipDefaultScript) {
                    WebView view = mainActivity.systemView;
                    marker();
                    view.evaluateJavascript(StringDecryptor.decrypt(""), null);
                }
                // The last script is built from a fixed head, an extra part added only when
                // fullscreen is blocked, and a tail, and it is evaluated in one call.
                StringBuilder script = new StringBuilder();
                WebView view = mainActivity.systemView;
                marker();
                script.append(StringDecryptor.decrypt(""));
                if (AppConfig.fullscreenBlocked) {
                    marker();
                    ignore("", "");
                    script.append(StringDecryptor.decrypt(""));
                }
                marker();
                ignore("", "");
                script.append(StringDecryptor.decrypt(""));
                view.evaluateJavascript(script.toString(), null);
                marker();
                break;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        switch (variant) {
            case 0:
                // Variant 0 does not call super and shows the new URL in the input as soon as
                // loading starts.
                MainActivity activity = ((BrowserView) this.owner).host;
                if (activity != null) {
                    activity.setUrlInput(url);
                }
                marker();
                break;
            default:
                super.onPageStarted(webView, url, favicon);
                marker();

                break;
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
        // Both variants cancel, so a page with any certificate error does not load.
        switch (variant) {
            case 0:
                handler.cancel();
                marker();
                break;
            default:
                handler.cancel();
                marker();

                break;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        switch (variant) {
            case 0:
                // Null lets WebView fetch every resource itself.
                marker();
                return null;
            default:
                WebResourceResponse webResourceResponse = super.shouldInterceptRequest(webView, url);
                marker();

                return webResourceResponse;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (variant) {
            case 0:
                // Variant 0 sends the request-based callback to the String overload so that both
                // callback forms follow the same rules.
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            default:
                // The framework's default forwards to the String overload, so this variant also
                // reaches the default branch below.
                return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (variant) {
            case 0:
                BrowserView browserView = (BrowserView) this.owner;
                try {
                    marker();
                    // URLs starting with either of the first two prefixes or "ftp", and URLs whose
                    // parsed scheme is empty, skip the routing below and load in this web view.
                    if (!url.startsWith(StringDecryptor.decrypt(""))) {
                        marker();
                        if (!url.startsWith(StringDecryptor.decrypt(""))) {
                            marker();
                            if (!url.startsWith("ftp")) {
                                Uri uri = Uri.parse(url);
                                if (!TextUtils.isEmpty(uri.getScheme())) {
                                    marker();
                                    ignore("", "");
                                    // A URL with a scheme that matches the prefix tested here, or
                                    // any prefix in the chain below, goes to another app through
                                    // an Intent.
                                    boolean startsWithIntent = url.startsWith(StringDecryptor.decrypt(""));
                                    marker();
                                    ignore("", "");
                                    String prefix = StringDecryptor.decrypt("");
                                    if (!startsWithIntent) {
                                        marker();
                                        if (!url.startsWith(StringDecryptor.decrypt(""))) {
                                            marker();
                                            if (!url.startsWith("")) {
                                                marker();
                                                if (!url.startsWith(StringDecryptor.decrypt(""))) {
                                                    marker();
                                                    if (!url.startsWith(StringDecryptor.decrypt(""))) {
                                                        marker();
                                                        if (!url.startsWith(StringDecryptor.decrypt(""))) {
                                                            marker();
                                                            if (!url.startsWith(StringDecryptor.decrypt(""))) {
                                                                marker();
                                                                ignore("", "");
                                                                if (!url.startsWith(StringDecryptor.decrypt(""))) {
                                                                    if (!url.startsWith(prefix)) {
                                                                        marker();
                                                                        if (!url.startsWith(StringDecryptor.decrypt(""))) {
                                                                            // A scheme matching none of the prefixes is consumed
                                                                            // without loading, so the view stays on the current
                                                                            // page.
                                                                            return true;
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                        }
                                                    }

                                                }
                                            }
                                        }

                                    }
                                    marker();
                                    String action = StringDecryptor.decrypt("");
                                    // The Intent is built from the configured action and the
                                    // parsed URI; if no app can handle it, startActivity throws
                                    // and the catch below consumes the URL.
                                    Intent intent = new Intent(action, uri);
                                    browserView.activity.startActivity(intent);
                                    return true;
                                }
                            }

                        }
                    }

                } catch (Exception ex) {
                    // Any failure while parsing or launching also consumes the URL, so nothing
                    // loads.
                    return true;
                }
                // Before returning false so the web view loads the URL, the bar is reset and
                // animated from 0 to 95; onProgressChanged later takes it from 95 to 100.
                browserView.progressState = 0;
                ProgressBar progressBar = browserView.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                browserView.animateProgress(0, 95, 400);
                return false;
            default:
                String urlLower = url.toLowerCase();
                MainActivity mainActivity = (MainActivity) this.owner;
                // Non-web URLs go to openIntentUri and are consumed.
                if (MainActivity.isWebUrl(mainActivity, urlLower)) {
                    String configured = AppConfig.internalUrlPatterns;
                    marker();
                    ignore("", "");
                    // With no configured patterns, every web URL stays in the app.
                    if (!configured.equals("")) {
                        String regex = AppConfig.internalUrlPatterns;
                        marker();
                        ignore("", "");
                        String[] patterns = regex.split("");
                        int count = patterns.length;
                        int i = 0;

                        // URLs matching no configured pattern are handed to an external browser
                        while (true) {
                            if (i >= count) {
                                MainActivity.launchBrowser(mainActivity.activity, url);
                                return true;
                            }

                            String pattern = patterns[i];
                            boolean matches = url.toLowerCase().contains(pattern.toLowerCase());
                            if (matches) {
                                // The first match ends the loop and falls through to return false,
                                // which keeps the URL in the app.
                                break;
                            }

                            i++;
                        }
                    }
                    return false;
                } else {
                    MainActivity.openIntentUri(mainActivity, url);
                    return true;
                }
        }
    }


}
