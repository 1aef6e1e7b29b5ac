package app.browser.core;

import android.app.AlertDialog;

import com.tencent.smtt.sdk.DownloadListener;

import app.browser2.ActionClickListener;
import app.browser2.MainActivity;
import app.browser2.PendingDownload;
import app.browser2.R;

/** The X5 web view's download listener: offers the link's download. */
public final class X5DownloadListener implements DownloadListener {
    public final MainActivity activity;

    public X5DownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.action_download)
                .setMessage(url)
                .setPositiveButton(R.string.positive_button, new ActionClickListener(4, new PendingDownload(url, activity)))
                .setNegativeButton(R.string.negative_button, null)
                .show();
    }
}
