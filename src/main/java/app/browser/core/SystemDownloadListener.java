/*
 * Turns a web view's download request into a confirmation dialog that shows the address.
 * Confirming hands a PendingDownload to an ActionClickListener of kind 4, while the negative
 * button only closes the dialog.
 */
package app.browser.core;

import android.app.AlertDialog;
import android.webkit.DownloadListener;

import app.browser2.ActionClickListener;
import app.browser2.MainActivity;
import app.browser2.PendingDownload;
import app.browser2.R;

/** The system web view's download listener: offers the link's download. */
public class SystemDownloadListener implements DownloadListener {
    public final MainActivity activity;

    public SystemDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        // Only the URL and activity go into PendingDownload; the user agent, content disposition,
        // MIME type and length are not passed on.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.action_download)
                .setMessage(url)
                .setPositiveButton(R.string.positive_button, new ActionClickListener(4, new PendingDownload(url, activity)))
                .setNegativeButton(R.string.negative_button, null)
                .show();
    }
}
