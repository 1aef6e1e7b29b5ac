/*
 * Carries out one of four dialog actions, chosen by kind, with payload and source cast to the
 * types that action expects. Kind 0 grants geolocation to an origin, kind 1 saves an image through
 * the MainActivity of an UpdateChecker, kind 2 opens the payload URI with an Intent, and any other
 * kind runs an ImageSaveTask on a new thread for a long-pressed hit target. Each caller must pair
 * a kind with matching objects, or the casts in onClick throw ClassCastException.
 */
package app.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.browser2.MainActivity;
import app.browser2.StringDecryptor;
import app.webview.ImageSaveTask;
import app.webview.UpdateChecker;
import app.webview.WebLongClickListener;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;
    public final Object source;

    /**
     * The two constructors differ only in argument order; this one accepts any payload object,
     * while the other takes a String payload.
     */
    public DialogClickListener(Object payload, int kind, Object source) {
        this.kind = kind;
        this.payload = payload;
        this.source = source;
        marker();
    }

    public DialogClickListener(Object source, String payload, int kind) {
        this.kind = kind;
        this.source = source;
        this.payload = payload;
        marker();
    }

    public static String marker() {
        return "";
    }

    public static void ignore(String first, String second) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                String origin = (String) this.payload;
                GeolocationPermissionsCallback callback = (GeolocationPermissionsCallback) this.source;
                // The arguments are origin, allow and retain, so the permission is both granted
                // and remembered for this origin.
                callback.invoke(origin, true, true);
                marker();
                break;
            case 1:
                UpdateChecker checker = (UpdateChecker) this.source;
                MainActivity context = checker.context;
                String imageUrl = (String) this.payload;
                // The same MainActivity is passed as both receiver and context argument.
                context.saveImage(context, imageUrl);
                marker();
                break;
            case 2:
                Uri uri = Uri.parse((String) this.payload);
                marker();
                String action = StringDecryptor.decrypt("");
                Intent intent = new Intent(action, uri);
                MainActivity activity = (MainActivity) this.source;
                activity.startActivity(intent);
                // The dialog is dismissed only after startActivity returns; if no activity can
                // take the intent, startActivity throws and the dialog stays open.
                dialog.dismiss();
                marker();
                break;
            default:
                // source must be the WebView.HitTestResult of the long press; its extra is the
                // target URL or data handed to the save task.
                String extra = ((WebView.HitTestResult) this.source).getExtra();
                // which is passed to ImageSaveTask as its mode; values of 3 or more skip the save
                // and only close the dialog.
                if (which < 3) {
                    Activity hostActivity = ((WebLongClickListener) this.payload).activity;
                    ImageSaveTask task = new ImageSaveTask(extra, hostActivity, which, 0);
                    // The save runs on its own thread so it does not block the UI thread that
                    // delivers the click.
                    Thread thread = new Thread(task);
                    thread.start();
                }

                // cancel() also fires any OnCancelListener on the dialog, unlike the dismiss()
                // used for kind 2.
                dialog.cancel();
                marker();
        }

    }
}
