/*
 * An X5 web view that keeps a reference back to the MainActivity that owns it. page stays null
 * until setWebViewPage is called, so code that reads it must run after that.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import app.browser2.MainActivity;

/** The X5 engine's web view. */
public class SlidingWebView extends WebView {

    public MainActivity page;

    public SlidingWebView(Context context) {
        super(context);
    }

    public SlidingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(MainActivity page) {
        this.page = page;
    }
}
