/*
 * Handles a tap in the X5 engine's image menu. The image address from the hit result, the
 * listener's activity, the tapped index and kind 1 go to a new ImageSaveTask on its own thread.
 * The menu closes on every tap.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

/** The X5 twin of DialogClickListener kind 3: an image menu item below 3 runs ImageSaveTask on a worker. */
public final class ImageMenuItemListener implements DialogInterface.OnClickListener {
    public final WebImageLongClickListener listener;
    public final WebView.HitTestResult result;

    public ImageMenuItemListener(WebImageLongClickListener listener, WebView.HitTestResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Items from index 3 up only close the dialog.
        if (which < 3) {
            new Thread(new ImageSaveTask(result.getExtra(), listener.activity, which, 1)).start();
        }
        dialog.cancel();
    }
}
