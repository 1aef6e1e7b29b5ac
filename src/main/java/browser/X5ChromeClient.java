/*
 * X5 chrome callbacks for the main screen. A geolocation prompt shows a dialog titled with the
 * requesting origin, and a page's permission request is handed to ActionRunnable kind 2 on the UI
 * thread.
 */
package browser;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.WebChromeClient;

import app.actions.ActionRunnable;
import app.browser.BrowserViews;
import app.browser.DialogClickListener;
import app.browser2.MessageDialog;
import app.browser2.R;

public final class X5ChromeClient extends WebChromeClient {
    public final BrowserViews host;

    public X5ChromeClient(BrowserViews host) {
        this.host = host;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        MessageDialog dialog = new MessageDialog(host.activity);
        dialog.title = origin;
        // Only OK has a listener. Cancel just closes the dialog without calling the callback, so
        // the origin gets no answer.
        dialog.okText = host.activity.getString(R.string.ok_uppercase);
        dialog.okListener = new DialogClickListener(origin, 0, callback);
        dialog.cancelText = host.activity.getString(R.string.cancel_uppercase);
        dialog.show();
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise. The test
        // shows a camera request ending in deny when the app lacks the camera permission.
        host.activity.runOnUiThread(new ActionRunnable(this, 2, permissionRequest));
    }
}
