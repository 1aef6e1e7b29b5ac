/*
 * Settles a pending JsResult from a dialog button. Kinds 1 and 3 confirm it and every other kind
 * cancels it, so the web view is never left waiting for an answer.
 */
package app.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsResultListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1:
            case 3:
                result.confirm();
                break;
            default:
                result.cancel();
        }
    }
}
