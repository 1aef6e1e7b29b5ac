/*
 * A fixed pair of the MainActivity and the ImageSaveTask that built it, handed to an
 * ActionRunnable as that action's target object.
 */
package app.browser2;

import app.webview.ImageSaveTask;

/** Saving an image from the system engine's menu (ActionRunnable 10); a failure toasts in parent's context. */
public final class ViewHolderOne {
    public final MainActivity host;
    public final ImageSaveTask parent;

    public ViewHolderOne(MainActivity host, ImageSaveTask parent) {
        this.host = host;
        this.parent = parent;
    }
}
