/*
 * Same image long-press flow as WebImageLongClickListener, for the android.webkit-based
 * TouchWebView. The press passes through without storage permission or when the target is not an
 * image, and is consumed silently when AppConfig disables the image menu. Otherwise, after
 * requesting app permissions, it shows the four-item open, download, share and pick-image dialog.
 * Clicks go to DialogClickListener, built with this listener, the code 3 and the hit-test result.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import app.browser.DialogClickListener;
import app.browser2.MainActivity;
import app.browser2.R;
import app.widget.TouchWebView;
import app.config.AppConfig;

public final class WebLongClickListener implements View.OnLongClickListener {

    public final Activity activity;

    public final TouchWebView webView;

    public WebLongClickListener(Activity activity, TouchWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }


    @Override
    public boolean onLongClick(View v) {
        if (!((MainActivity) activity).checkStoragePermission()) { return false; }
        // This uses android.webkit's HitTestResult, so the type constants compared below come from
        // that class.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() != WebView.HitTestResult.IMAGE_TYPE &&
                result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }

        if (!AppConfig.imageMenuEnabled) {
            return true;
        }

        // Permissions are requested before the dialog opens, so they are being asked for while the
        // user picks an action.
        DeviceUtils.requestAppPermissions(activity);
        DialogInterface.OnClickListener clickListener = new DialogClickListener(this, 3, result);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(new String[] {
                        activity.getString(R.string.action_open),
                        activity.getString(R.string.action_download),
                        activity.getString(R.string.action_share),
                        activity.getString(R.string.pick_image)
                }, 0, clickListener).create();
        dialog.setCancelable(true);
        dialog.setTitle(activity.getString(R.string.choose_action));
        dialog.show();
        return true;
    }
}
