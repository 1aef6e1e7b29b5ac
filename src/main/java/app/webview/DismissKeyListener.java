/*
 * Swallows the back key for a dialog. Returning true for KEYCODE_BACK, on both press and release,
 * marks the key as handled so the dialog stays open. Every other key is passed on to the dialog's
 * default handling.
 */
package app.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Key listener of the non-cancelable dialogs (0 update, 1 activation): consumes the back key. */
public final class DismissKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;

    public DismissKeyListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
