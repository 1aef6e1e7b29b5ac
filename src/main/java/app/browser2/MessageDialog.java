/*
 * Holds the parts of one alert dialog in public fields that a caller fills before calling show.
 * Each call to show builds and displays a new AlertDialog from the current field values, so
 * changing a field afterwards affects only later dialogs.
 */
package app.browser2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class MessageDialog {
    public final Context context;
    public String title;
    public String message;
    public String okText;
    public DialogInterface.OnClickListener okListener;
    public String cancelText;
    public DialogInterface.OnClickListener cancelListener;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public final AlertDialog show() {
        // Making the dialog non-cancelable means back presses and outside taps do not close it;
        // only a button or code can.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        // A null okText leaves out the positive button. A set text with a null listener still
        // shows a button, and pressing it just closes the dialog.
        if (okText != null) {
            builder.setPositiveButton(okText, okListener);
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        // Each call creates and shows a fresh dialog, so calling show twice opens two dialogs.
        return builder.show();
    }
}
