/*
 * An immutable pair of a URL and a MainActivity, both fixed at construction and not checked for
 * null.
 */
package app.browser2;

/** The download a dialog confirms (browser2.ActionClickListener's default kind). */
public final class PendingDownload {
    public final String url;
    public final MainActivity activity;

    public PendingDownload(String url, MainActivity activity) {
        this.url = url;
        this.activity = activity;
    }
}
