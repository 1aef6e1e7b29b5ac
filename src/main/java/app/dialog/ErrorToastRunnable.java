/*
 * Shows a fixed message as a long toast when run; kind is stored but does not change what is
 * shown. Post it to the UI thread, because a toast needs a thread with a looper.
 */
package app.dialog;

import android.app.Activity;
import android.widget.Toast;

/** Shows the message as a toast (kind 0: opening a file failed, kind 1: DeviceUtils.showMessageOnUiThread). */
public final class ErrorToastRunnable implements Runnable {
    public final Activity activity;
    public final String message;
    public final int kind;

    public ErrorToastRunnable(Activity activity, String message, int kind) {
        this.activity = activity;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
