/*
 * Shows a translucent window holding a SlidingWebView that loads a decrypted URL. A JsBridge is
 * registered on it under a decrypted name, so page scripts can call into this activity.
 * Orientation changes are caught, but both orientation branches are empty; any exception there is
 * printed and not rethrown.
 */
package app.browser2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import app.widget.SlidingWebView;

public class BrowserActivity extends Activity {

    public SlidingWebView webView;

    public BrowserActivity() {
        traceRun();
    }

    public static void traceStep(String tag, String message) {}

    public static String traceRun() {
        return "";
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The layout must contain a view with id webView; otherwise webView is null and the next
        // calls throw.
        setContentView(R.layout.empty_layout);
        webView = findViewById(R.id.webView);

        traceRun();
        traceStep("", "");
        webView.loadUrl(StringDecryptor.decrypt(""));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The bridge is added after loadUrl, so whether the first page sees it depends on when the
        // WebView next loads.
        JsBridge bridge = new JsBridge(this);
        traceRun();
        traceStep("", "");
        webView.addJavascriptInterface(bridge, StringDecryptor.decrypt(""));
        traceRun();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        traceRun();
    }
}
