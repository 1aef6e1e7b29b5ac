/*
 * Handles page events for the SDK's WebView in two modes chosen by kind, with target cast to
 * match. Kind 0 serves a BrowserViews tab: it shows the URL and title in the host's input, drives
 * the progress bar and decides which links open in another activity. Any other kind serves a
 * MainActivity: it takes a status bar color from the page, updates navigation buttons, injects
 * scripts after each load and keeps links inside the app only when they match an internal pattern.
 * Both modes cancel SSL errors.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser2.MainActivity;
import app.browser2.StringDecryptor;
import app.config.AppConfig;
import app.webview.DeviceUtils;

public final class PageClient extends WebViewClient {
    public final int kind;
    public final Object target;

    public PageClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        marker();
    }

    public static String marker() {
        return "";
    }

    public static void ignore(String first, String second) {}

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response;
        switch (this.kind) {
            case 0:
                // A null response lets the WebView fetch the request itself, with no interception.
                response = null;
                marker();
                break;
            default:
                response = super.shouldInterceptRequest(view, url);
                marker();
        }

        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean result;
        switch (this.kind) {
            case 0:
                String url = request.getUrl().toString();
                // The request overload hands the URL string to the String overload, so both
                // callback forms share the same routing.
                result = this.shouldOverrideUrlLoading(view, url);
                break;
            default:
                result = super.shouldOverrideUrlLoading(view, request);
        }

        return result;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (this.kind) {
            case 0:
                // Cancelling makes the WebView stop loading a resource whose certificate failed,
                // in both modes.
                handler.cancel();
                marker();
                break;
            default:
                handler.cancel();
                marker();
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (this.kind) {
            case 0:
                MainActivity host = ((BrowserViews) this.target).host;
                if (host != null) {
                    // While loading, the input shows the address; onPageFinished replaces it with
                    // the page title.
                    host.setUrlInput(url);
                }

                marker();
                break;
            default:
                super.onPageStarted(view, url, favicon);
                marker();
        }

    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (this.kind) {
            case 0:
                BrowserViews views = (BrowserViews) this.target;
                // The progress bar is hidden and the page made visible once loading ends;
                // shouldOverrideUrlLoading shows the bar again for the next URL loaded in the
                // view.
                views.progressBar.setVisibility(View.GONE);
                views.webView.setVisibility(View.VISIBLE);
                MainActivity host = views.host;
                if (host != null) {
                    host.setUrlInput(view.getTitle());
                }

                super.onPageFinished(view, url);
                marker();
                break;
            default:
                super.onPageFinished(view, url);
                String statusBarColor = AppConfig.statusBarColor;
                marker();
                String extraScript = "";
                ignore("", "");
                boolean pickColor = "".equals(statusBarColor);
                MainActivity activity = (MainActivity) this.target;
                // Without a configured color, take it from the rendered page
                if (pickColor) {
                    // getDrawingCache can return null when no cache bitmap exists, and the color
                    // is then left unchanged. getPixel(100, 3) samples a point near the top edge
                    // and throws IllegalArgumentException for a bitmap narrower than 101 or
                    // shorter than 4 pixels.
                    Bitmap drawingCache = view.getDrawingCache();
                    if (drawingCache != null) {
                        DeviceUtils.applyStatusBarColor(activity, drawingCache.getPixel(100, 3));
                    }
                }

                // Message 0 is posted to the activity's delayHandler 5 seconds after each finished
                // page.
                activity.delayHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is the API level as a string, so it is parsed before the
                // comparison with 16.
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    activity.updateNavButtons();
                }

                // Scripts run in a fixed order after each load: the configured custom script, then
                // the default one unless skipped, then the composed script below.
                if (!"".equals(AppConfig.customScript)) {
                    activity.x5View.evaluateJavascript(AppConfig.customScript, null);
                }

                if (!AppConfig.skipDefaultScript) {
                    WebView defaultScriptView = activity.x5View;
                    marker();
                    ignore("", "");
                    defaultScriptView.evaluateJavascript(StringDecryptor.decrypt(""), null);
                }

                WebView scriptView = activity.x5View;
                marker();
                String scriptStart = StringDecryptor.decrypt("");
                // The final script is the start text, then the extra text only when
                // extraScriptEnabled (otherwise the initial empty value), then the end text.
                StringBuilder builder = new StringBuilder(scriptStart);
                if (AppConfig.extraScriptEnabled) {
                    marker();
                    extraScript = StringDecryptor.decrypt("");
                }

                StringBuilder script = builder.append(extraScript);
                marker();
                ignore("", "");
                scriptView.evaluateJavascript(script.append(StringDecryptor.decrypt(""))
                    .toString(), null);
                marker();
        }

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (this.kind) {
            case 0:
                BrowserViews views = (BrowserViews) this.target;

                // Every path that does not start an activity loads the URL in the WebView
                loadInView: {
                    Uri uri;
                    boolean startsWith;
                    try {
                        marker();
                        // Each early break leaves routing and loads the URL in the view: a match
                        // on either decrypted prefix, an "ftp" prefix, a URI with no scheme, or
                        // any exception thrown while checking.
                        if (url.startsWith(StringDecryptor.decrypt(""))) {
                            break loadInView;
                        }

                        marker();
                        if (url.startsWith(StringDecryptor.decrypt(""))) {
                            break loadInView;
                        }

                        marker();
                        ignore("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }

                        // uri is reused below as the data of the Intent, so parsing has to succeed
                        // before an activity is started.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }

                        marker();
                        ignore("", "");
                        startsWith = url.startsWith(StringDecryptor.decrypt(""));
                    } catch (Exception e) {
                        break loadInView;
                    }

                    marker();
                    String prefix = StringDecryptor.decrypt("");
                    try {
                        // The nested prefix checks can return true early without starting
                        // anything; otherwise the URL goes to an activity.
                        if (!startsWith) {
                            marker();
                            ignore("", "");
                            if (!url.startsWith(StringDecryptor.decrypt(""))) {
                                marker();
                                if (!url.startsWith("")) {
                                    marker();
                                    ignore("", "");
                                    if (!url.startsWith(StringDecryptor.decrypt(""))) {
                                        marker();
                                        if (!url.startsWith(StringDecryptor.decrypt(""))) {
                                            marker();
                                            ignore("", "");
                                            if (!url.startsWith(StringDecryptor.decrypt(""))) {
                                                marker();
                                                if (!url.startsWith(StringDecryptor.decrypt(""))) {
                                                    marker();
                                                    if (!url.startsWith(StringDecryptor.decrypt(""))
                                                            && !url.startsWith(prefix)) {
                                                        marker();
                                                        if (!url.startsWith(StringDecryptor.decrypt(""))) {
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

                        marker();
                        String action = StringDecryptor.decrypt("");
                        // The Intent pairs the decrypted action with the parsed uri and is started
                        // from the tab's activity; returning true keeps the WebView from loading
                        // the URL.
                        Intent intent = new Intent(action, uri);
                        views.activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // No activity could take the URL: the view does not load it either
                        return true;
                    }
                }

                // Reset before showing the bar so a new load starts from empty; the animation runs
                // from 0 to 95 over 400 ms, and returning false lets the WebView load the URL
                // itself.
                views.progressState = 0;
                ProgressBar progressBar = views.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                views.animateProgress(0, 95, 400);
                return false;
            default:
                // The lowercased URL is used only for the web check; the pattern match below
                // lowercases both sides itself, and launchBrowser gets the URL unchanged.
                String lowerUrl = url.toLowerCase();
                MainActivity activity = (MainActivity) this.target;
                boolean webUrl = MainActivity.isWebUrl(activity, lowerUrl);
                boolean handled = true;
                // Web URLs matching an internal domain load in place, the rest are handed off
                if (webUrl) {
                    // An empty pattern list keeps every web URL in the app, so handled becomes
                    // false and the WebView loads it.
                    String domains = AppConfig.internalUrlPatterns;
                    marker();
                    if (!domains.equals("")) {
                        String domainList = AppConfig.internalUrlPatterns;
                        marker();
                        ignore("", "");
                        String[] parts = domainList.split("");
                        int length = parts.length;
                        int index = 0;
                        while (true) {
                            if (index >= length) {
                                // No pattern matched, so the URL opens in an outside browser and
                                // true tells the WebView not to load it.
                                MainActivity.launchBrowser(activity.activity, url);
                                return handled;
                            }

                            String part = parts[index];
                            if (url.toLowerCase().contains(part.toLowerCase())) {
                                break;
                            }

                            index++;
                        }
                    }

                    handled = false;
                } else {
                    // Non-web URLs such as intent or custom schemes go to openIntentUri, and
                    // handled stays true so the WebView does not try to load them.
                    MainActivity.openIntentUri(activity, url);
                }

                return handled;
        }
    }
}
