/*
 * Starts a VIEW intent for the stored address through the UpdateChecker's context, leaving the
 * choice of handling app to the system.
 */
package app.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.webview.UpdateChecker;

/** The update dialog's OK: opens the update address. */
public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final UpdateChecker checker;
    public final String url;
    public final int kind;

    public UpdateDialogClickListener(UpdateChecker checker, String url, int kind) {
        this.checker = checker;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // If no installed app can view the address, startActivity throws
        // ActivityNotFoundException; nothing here catches it.
        checker.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
