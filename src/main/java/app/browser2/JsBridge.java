/*
 * Keeps only the activity it was made with.
 */
package app.browser2;

import android.app.Activity;

/** The bridge that BrowserActivity hands to its page. */
public final class JsBridge {
    public final Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }
}
