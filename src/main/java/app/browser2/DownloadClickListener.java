/*
 * Starts one download into the public Pictures folder with OkDownload and replaces any task
 * already running on the activity. Progress goes to a DownloadHolder, and the menu and close
 * buttons are toggled while it runs.
 */
package app.browser2;

import android.os.Environment;
import android.view.View;

import com.liulishuo.okdownload.DownloadTask;

import java.io.File;

public final class DownloadClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String url;

    public DownloadClickListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
        traceRun();
    }

    public static String traceRun() {
        return "";
    }

    public static void traceStep(String tag, String message) {}

    @Override
    public final void onClick(View v) {
        if (activity.downloadTask != null) {
            // Only one download runs per activity: the old task is cancelled before downloadTask
            // is replaced.
            activity.downloadTask.cancel();
        }

        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!file.exists()) {
            file.mkdirs();
        }

        DownloadTask.Builder builder = new DownloadTask.Builder(url, file);
        // Progress callbacks come at most every 100 ms on the UI thread, and a file already
        // complete is downloaded again instead of skipped.
        builder.setFilename(MainActivity.downloadFileName(url)).setMinIntervalMillisCallbackProcess(100).setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(true);
        activity.downloadTask = builder.build();
        activity.downloadTask.enqueue(new DownloadHolder(this));
        // Disabling the menu button stops a second tap from restarting the download.
        activity.menuButton.setEnabled(false);
        activity.closeButton.setEnabled(true);

        traceRun();
    }
}
