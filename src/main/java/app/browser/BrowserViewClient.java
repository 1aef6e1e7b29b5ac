package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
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
    public final Object owner;
    // 0: client of a BrowserView, otherwise: client of the MainActivity
    public final int variant;

    public BrowserViewClient(int metaVerbatim, Object envelopingData) {
        super();
        this.variant = metaVerbatim;
        this.owner = envelopingData;
        heifDataBlob();
    }

    public static String heifDataBlob() {
        return "";
    }

    public static void ignoreArgs(String serializedExif, String previewLengthKey) {

    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        switch (variant) {
            case 0:
                BrowserView browserView = (BrowserView) this.owner;
                browserView.progressBar.setVisibility(8);
                browserView.webView.setVisibility(0);
                MainActivity activity = browserView.host;
                if (activity != null) {
                    activity.setUrlInput(webView.getTitle());
                }
                super.onPageFinished(webView, str);
                heifDataBlob();
                break;
            default:
                super.onPageFinished(webView, str);
                MainActivity mainActivity = (MainActivity) this.owner;
                mainActivity.delayHandler.sendEmptyMessageDelayed(0, 5000L);
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    mainActivity.updateNavButtons();
                }
                String js = AppConfig.customScript;
                heifDataBlob();
                ignoreArgs("", "");
                if (!"".equals(js)) {
                    mainActivity.systemView.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.skipDefaultScript) {
                    WebView view = mainActivity.systemView;
                    heifDataBlob();
                    String decrypted = StringDecryptor.decrypt("");
                    view.evaluateJavascript(decrypted, null);
                }
                StringBuilder js2 = new StringBuilder();
                WebView view = mainActivity.systemView;
                heifDataBlob();
                js2.append(StringDecryptor.decrypt(""));
                if (AppConfig.fullscreenBlocked) {
                    heifDataBlob();
                    ignoreArgs("", "");
                    js2.append(StringDecryptor.decrypt(""));
                }
                heifDataBlob();
                ignoreArgs("", "");
                js2.append(StringDecryptor.decrypt(""));
                view.evaluateJavascript(js2.toString(), null);
                heifDataBlob();
                break;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        switch (variant) {
            case 0:
                MainActivity activity = ((BrowserView) this.owner).host;
                if (activity != null) {
                    activity.setUrlInput(url);
                }
                heifDataBlob();
                break;
            default:
                super.onPageStarted(webView, url, favicon);
                heifDataBlob();

                break;
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
        switch (variant) {
            case 0:
                handler.cancel();
                heifDataBlob();
                break;
            default:
                handler.cancel();
                heifDataBlob();

                break;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        switch (variant) {
            case 0:
                heifDataBlob();
                return null;
            default:
                WebResourceResponse webResourceResponse = super.shouldInterceptRequest(webView, url);
                heifDataBlob();

                return webResourceResponse;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (variant) {
            case 0:
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        switch (variant) {
            case 0:
                BrowserView browserView = (BrowserView) this.owner;
                try {
                    heifDataBlob();
                    if (!str.startsWith(StringDecryptor.decrypt(""))) {
                        heifDataBlob();
                        if (!str.startsWith(StringDecryptor.decrypt(""))) {
                            heifDataBlob();
                            if (!str.startsWith("ftp")) {
                                Uri uri = Uri.parse(str);
                                if (!TextUtils.isEmpty(uri.getScheme())) {
                                    heifDataBlob();
                                    ignoreArgs("", "");
                                    boolean startsWithIntent = str.startsWith(StringDecryptor.decrypt(""));
                                    heifDataBlob();
                                    ignoreArgs("", "");
                                    String decryptedGraph = StringDecryptor.decrypt("");
                                    if (!startsWithIntent) {
                                        heifDataBlob();
                                        if (!str.startsWith(StringDecryptor.decrypt(""))) {
                                            heifDataBlob();
                                            if (!str.startsWith("")) {
                                                heifDataBlob();
                                                if (!str.startsWith(StringDecryptor.decrypt(""))) {
                                                    heifDataBlob();
                                                    if (!str.startsWith(StringDecryptor.decrypt(""))) {
                                                        heifDataBlob();
                                                        if (!str.startsWith(StringDecryptor.decrypt(""))) {
                                                            heifDataBlob();
                                                            if (!str.startsWith(StringDecryptor.decrypt(""))) {
                                                                heifDataBlob();
                                                                ignoreArgs("", "");
                                                                if (!str.startsWith(StringDecryptor.decrypt(""))) {
                                                                    if (!str.startsWith(decryptedGraph)) {
                                                                        heifDataBlob();
                                                                        if (!str.startsWith(StringDecryptor.decrypt(""))) {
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
                                    str.startsWith(decryptedGraph);
                                    heifDataBlob();
                                    String fileUri = StringDecryptor.decrypt("");
                                    Intent intent = new Intent(fileUri, uri);
                                    browserView.activity.startActivity(intent);
                                    return true;
                                }
                            }

                        }
                    }

                } catch (Exception ex) {
                    return true;
                }
                browserView.progressState = 0;
                ProgressBar progressBar = browserView.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(0);
                browserView.animateProgress(0, 95, 400);
                return false;
            default:
                String urlLower = str.toLowerCase();
                MainActivity mainActivity = (MainActivity) this.owner;
                if (MainActivity.isWebUrl(mainActivity, urlLower)) {
                    String configured = AppConfig.internalUrlPatterns;
                    heifDataBlob();
                    ignoreArgs("", "");
                    if (!configured.equals("")) {
                        String regex = AppConfig.internalUrlPatterns;
                        heifDataBlob();
                        ignoreArgs("", "");
                        String[] patterns = regex.split("");
                        int count = patterns.length;
                        int i = 0;

                        // URLs matching no configured pattern are handed to an external browser
                        while (true) {
                            if (i >= count) {
                                MainActivity.launchBrowser(mainActivity.activity, str);
                                return true;
                            }

                            String pattern = patterns[i];
                            boolean matches = str.toLowerCase().contains(pattern.toLowerCase());
                            if (matches) {
                                break;
                            }

                            i++;
                        }
                    }
                    return false;
                } else {
                    MainActivity.openIntentUri(mainActivity, str);
                    return true;
                }
        }
    }


}
