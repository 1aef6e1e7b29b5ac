/*
 * Keeps a dialog's title, message and two buttons in one AlertParams that callers fill in after
 * construction, then turns them into a platform AlertDialog when create is called last.
 */
package alert;

import android.app.AlertDialog;
import android.content.Context;

import ui.AlertParams;

/** Builds an AlertDialog from its params. */
public final class AlertDialogBuilder {
    public final AlertParams params;

    public AlertDialogBuilder(Context context) {
        this.params = new AlertParams(context);
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setNegativeButton(params.negativeText, params.negativeListener)
                .setPositiveButton(params.positiveText, params.positiveListener)
                .create();
    }
}
