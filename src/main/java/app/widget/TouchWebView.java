/*
 * A system WebView that keeps a reference back to its MainActivity. page is null until
 * setWebViewPage runs, and nothing here checks for that before it is used.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.browser2.MainActivity;

/** The system engine's web view of the main screen. */
public class TouchWebView extends WebView {

    public MainActivity page;

    public TouchWebView(Context context) {
        super(context);
    }

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(MainActivity page) {
        this.page = page;
    }
}
