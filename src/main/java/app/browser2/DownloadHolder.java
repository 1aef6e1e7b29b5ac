/*
 * Shows one okdownload task on the main screen's status line: the file name at start, a
 * "current/total" size pair on each progress report, and either the end cause's name or a refresh
 * at the end. It reaches the MainActivity through its DownloadClickListener and re-enables the
 * menu button when a download fails. A completed file is also passed to the media scanner so other
 * apps can find it.
 */
package app.browser2;

import android.media.MediaScannerConnection;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import app.webview.DeviceUtils;

/** The okdownload listener of DownloadClickListener's task: progress on the download toolbar. */
public final class DownloadHolder extends DownloadListener1 {
    public final DownloadClickListener clickListener;

    public DownloadHolder(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
        clickListener.activity.downloadStatus.setText(task.getFilename());
    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        // Both sizes go through DeviceUtils.formatFileSize, so the line reads as two formatted
        // sizes joined by "/".
        clickListener.activity.downloadStatus.setText(
                DeviceUtils.formatFileSize(currentOffset) + "/" + DeviceUtils.formatFileSize(totalLength));
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        MainActivity activity = clickListener.activity;
        // Every cause other than COMPLETED, including a cancel from the toolbar, shows the cause's
        // enum name, such as CANCELED, and re-enables the menu button for another try.
        if (cause != EndCause.COMPLETED) {
            activity.downloadStatus.setText(cause.name());
            activity.menuButton.setEnabled(true);
            return;
        }
        // The refresh goes to the main looper through uiHandler rather than running inline in this
        // callback.
        activity.uiHandler.post(new RefreshRunnable(0, this));
        MediaScannerConnection.scanFile(activity, new String[] {task.getFile().getAbsolutePath()}, null,
                new MediaScanListener());
    }
}
