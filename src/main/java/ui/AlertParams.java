/*
 * A mutable holder for the title, message and two buttons of a dialog, filled by a builder before
 * the dialog is made. Only the context is fixed at construction.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;

/** What AlertDialogBuilder puts into its dialog. */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
