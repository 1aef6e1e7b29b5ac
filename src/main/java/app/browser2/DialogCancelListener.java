/*
 * Ends the activity's file chooser through cancelFileChooser when the dialog is cancelled, for
 * example by back or an outside tap, instead of by a button.
 */
package app.browser2;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    public DialogCancelListener(MainActivity activity) {
        this.activity = activity;
        traceRun();
    }

    public static void traceStep(String tag, String message) {}

    public static String traceRun() {
        return "";
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cancelFileChooser();
        traceRun();
    }
}
