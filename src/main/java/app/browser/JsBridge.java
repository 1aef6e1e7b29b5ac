/*
 * Holds the methods that page JavaScript reaches through the interface BrowserView registers. Such
 * calls arrive on a WebView background thread, so down posts its DownloadTask2 to the UI thread
 * through runOnUiThread. getSource turns a string flag from the page into
 * MainApplication.initialized.
 */
package app.browser;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.browser2.MainApplication;

public final class JsBridge {
    public final BrowserView browser;

    public JsBridge(BrowserView browser) {
        super();
        this.browser = browser;
        marker();
    }

    public static String marker() {
        return "";
    }

    public static void ignore(String first, String second) {}

    @JavascriptInterface
    public void openImage(String url) {
        marker();
    }

    @JavascriptInterface
    public void down(String url, String fileName) {
        Activity activity = this.browser.activity;
        // The task receives the activity, the file name and the URL; it runs on the UI thread.
        activity.runOnUiThread(new DownloadTask2(activity, fileName, url, 0));
        marker();
    }

    @JavascriptInterface
    public void getSource(String value) {
        marker();
        // Example: "true" sets initialized to true and "false" sets it to false; any other string,
        // including null, leaves the flag unchanged.
        if (!"true".equals(value)) {
            marker();
            if ("false".equals(value)) {
                MainApplication.initialized = "true".equals(value);
            }
        } else {
            MainApplication.initialized = "true".equals(value);
        }

        marker();
    }
}
