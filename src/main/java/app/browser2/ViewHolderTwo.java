/*
 * The same host and task pair as ViewHolderOne, kept as a separate type so ActionRunnable kind 11
 * gets its own target.
 */
package app.browser2;

import app.webview.ImageSaveTask;

/** Saving an image from the X5 engine's menu (ActionRunnable 11); a failure toasts in parent's context. */
public final class ViewHolderTwo {
    public final MainActivity host;
    public final ImageSaveTask parent;

    public ViewHolderTwo(MainActivity host, ImageSaveTask parent) {
        this.host = host;
        this.parent = parent;
    }
}
