/*
 * Inherits SystemDownloadListener's onDownloadStart to implement the X5 DownloadListener as well,
 * so both engines show the same download dialog.
 */
package app.browser.core;

import com.tencent.smtt.sdk.DownloadListener;

import app.browser2.MainActivity;

/** The X5 web view's download listener: offers the link's download as the system one does. */
public final class X5DownloadListener extends SystemDownloadListener implements DownloadListener {

    public X5DownloadListener(MainActivity activity) {
        super(activity);
    }
}
