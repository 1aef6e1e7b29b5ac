/*
 * Handles a click in one of several dialogs, and kind picks which dialog action runs. Kinds 0 to 3
 * use target as the MainActivity to act on: open a decrypted intent action, request permissions
 * again, pick or capture a file, or finish. Any other kind uses target as a PendingDownload. In
 * that case it shows the download toolbar, wires its buttons and starts the download at once.
 * traceRun returns an empty string and traceStep does nothing, so calls to them have no effect.
 */
package app.browser2;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import app.permissions.PermissionRequester;
import app.webview.DeviceUtils;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixes both the onClick branch and the runtime type that target must have: MainActivity for 0
     * to 3, PendingDownload otherwise; a mismatch throws ClassCastException at the cast.
     */
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        traceRun();
    }

    public static void traceStep(String tag, String message) {}

    public static String traceRun() {
        return "";
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                dialog.dismiss();
                traceRun();
                // The dialog is dismissed before the new activity starts, so it does not stay on
                // screen behind it.
                String action = StringDecryptor.decrypt("");
                Intent intent = new Intent(action);
                ((MainActivity) target).startActivity(intent);
                traceRun();
                return;
            }
            case 1: {
                dialog.dismiss();
                // Asks again for the same permission list that MainActivity keeps in
                // requiredPermissions.
                PermissionRequester.requestPermissions((MainActivity) target, MainActivity.requiredPermissions);
                traceRun();
                return;
            }
            case 2: {
                final MainActivity activity = (MainActivity) target;
                // which is the index of the tapped dialog item: 0 captures a photo, 1 and 2 open a
                // system chooser, and any other index does nothing before returning.
                if (which != 0) {
                    traceRun();
                    traceStep("", "");
                    final String title = StringDecryptor.decrypt("");
                    if (which == 1) {
                        traceRun();
                        traceStep("", "");
                        String action = StringDecryptor.decrypt("");
                        Intent intent = new Intent(action);

                        traceRun();
                        traceStep("", "");
                        intent.addCategory(StringDecryptor.decrypt(""));

                        traceRun();
                        traceStep("", "");
                        intent.setType(StringDecryptor.decrypt(""));
                        // Items 1 and 2 share request code 10000, so the activity result cannot
                        // tell them apart by code alone.
                        activity.startActivityForResult(Intent.createChooser(intent, title), 10000);
                    } else if (which == 2) {
                        traceRun();
                        String action = StringDecryptor.decrypt("");
                        Intent intent = new Intent(action);
                        traceRun();
                        traceStep("", "");
                        intent.setType("");
                        activity.startActivityForResult(Intent.createChooser(intent, title), 10000);
                    }
                } else {
                    traceRun();
                    traceStep("", "");
                    final String action = StringDecryptor.decrypt("");

                    File filesDir = activity.getFilesDir();
                    long now = System.currentTimeMillis();
                    traceRun();
                    // The current time in milliseconds plus a decrypted suffix names the file,
                    // e.g. 12345 gives "12345" followed by the suffix, so each capture normally
                    // gets a fresh name.
                    String fileName = now + StringDecryptor.decrypt("");
                    File filePath = new File(filesDir, fileName);
                    // A new file's parent is filesDir, so mkdirs only makes sure that folder
                    // exists; a leftover file with the same name is deleted first.
                    if (!filePath.exists()) {
                        filePath.getParentFile().mkdirs();
                    } else {
                        filePath.delete();
                    }
                    try {
                        Intent camIntent = new Intent(action);
                        String authority = activity.getPackageName();

                        traceRun();
                        authority = authority + StringDecryptor.decrypt("");

                        // camUri is stored on the activity so the handler for request code 11 can
                        // find the captured photo; getUriForFile throws if the authority or path
                        // is not set up, and the catch below handles that.
                        activity.camUri = FileProvider.getUriForFile(activity, authority, filePath);
                        traceRun();
                        traceStep("", "");
                        camIntent.putExtra(StringDecryptor.decrypt(""), activity.camUri);
                        activity.startActivityForResult(camIntent, 11);
                    } catch (Exception e) {
                        // On any failure the exception message is shown as a toast and the chooser
                        // is ended through cancelFileChooser.
                        DeviceUtils.showToast(activity, e.getMessage());
                        activity.cancelFileChooser();
                    }
                }
                traceRun();
                return;
            }
            case 3: {
                final MainActivity activity = (MainActivity) target;
                activity.finish();
                traceRun();
                return;
            }
            default: {
                PendingDownload pending = (PendingDownload) target;
                String url = pending.url;
                MainActivity activity = pending.activity;
                activity.toolbarView.setVisibility(View.VISIBLE);
                activity.menuButton.setOnClickListener(new DownloadClickListener(activity, url));
                // performClick runs the DownloadClickListener set just above, so the download
                // starts without a user tap.
                activity.menuButton.performClick();
                activity.actionButton.setOnClickListener(new ButtonClickListener(activity, 2));
                activity.closeButton.setOnClickListener(new ButtonClickListener(activity, 3));
                dialog.dismiss();
                traceRun();
                return;
            }
        }
    }
}
