/*
 * Dismisses the clicked dialog first, then acts on the Activity behind it for the activation-flow
 * kinds.
 */
package app.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/**
 * Dialog button. 1: dismiss. Activation flow: 2 (expired code), 3 (success), 4 (wrong code) restart the screen,
 * whose start checks the saved activation again and so offers it again or goes on; 5 (cancel message) closes the screen.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Every kind below 2, not only 1, stops after the dismiss.
        if (kind < 2) {
            return;
        }
        Context context = ((Dialog) dialog).getContext();
        // The dialog's context can be a wrapper, such as a themed context, around the activity, so
        // base contexts are unwrapped until an Activity appears.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Requires a dialog built on an Activity context; otherwise this cast throws.
        Activity activity = (Activity) context;
        if (kind == 5) {
            activity.finish();
        } else {
            activity.recreate();
        }
    }
}
