/*
 * Routes a dialog button click by an integer type fixed at construction. Type 0 opens a File in
 * another app through an Intent. Type 1 may end the process. Any other type shows a non-cancelable
 * alert. The payload's runtime class must match the type (ActionRunnable, String or MainActivity),
 * or the cast in onClick throws ClassCastException. UpdateChecker builds a type 1 listener whose
 * payload is a lowercased text element from its downloaded XML.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.actions.ActionRunnable;
import app.browser.DismissClickListener;
import app.browser2.MainActivity;
import app.browser2.StringDecryptor;

final public class ActionClickListener implements DialogInterface.OnClickListener {

    public static void safe_method(String s, String d) { }

    public static String getRnd() {
        return "";
    }

    /**
     * Selects the onClick branch: 0, 1, or any other value for the alert branch.
     */
    public final int type;
    /**
     * Must be an ActionRunnable for type 0, a String for type 1 and a MainActivity for anything
     * else.
     */
    public final Object payload;

    public ActionClickListener(int type, Object payload) {
        this.type = type;
        this.payload = payload;
        safe_method(getRnd(), getRnd());
    }

    @Override
    final public void onClick(DialogInterface dialogInterface, int which) {

        Object payload = this.payload;

        switch (this.type) {
            case 0:
                ActionClickListener.safe_method(ActionClickListener.getRnd(), ActionClickListener.getRnd());

                ActionRunnable action = (ActionRunnable)payload;
                // Dismissing first means the dialog is already gone when startActivity is
                // attempted, even if that call throws.
                dialogInterface.dismiss();

                try {
                    if (Build.VERSION.SDK_INT >= 24) {

                        ActionClickListener.safe_method(ActionClickListener.getRnd(), ActionClickListener.getRnd());

                        Intent intent = new Intent(StringDecryptor.decrypt(""));
                        // action.data must be a Context, and action.target must be a File.
                        Context context = (Context) action.data;
                        String finalRnd = ActionClickListener.getRnd();
                        ActionClickListener.safe_method(finalRnd, finalRnd);

                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + StringDecryptor.decrypt(""), (File)action.target);
                        // setFlags replaces all earlier flags, so it must come before addFlags.
                        // NEW_TASK lets a non-Activity Context start the activity, and the read
                        // grant lets the receiver open the content Uri.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, Constants.mimeTypeOf((File) action.target));
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(StringDecryptor.decrypt(""));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile((File)action.target), Constants.mimeTypeOf((File) action.target));
                        ((Context) action.data).startActivity(intent);
                    }

                } catch (ActivityNotFoundException e) {
                    Context context = (Context) action.data;
                    // The error path also requires action.data to be an Activity, because
                    // runOnUiThread is an Activity method.
                    Activity activity = (Activity)context;
                    String message = e.toString();
                    // The exception text is shown through ErrorToastRunnable, posted to the UI
                    // thread.
                    activity.runOnUiThread(new ErrorToastRunnable(activity, message, 0));
                }

                safe_method(ActionClickListener.getRnd(), ActionClickListener.getRnd());
                break;
            case 1:

                safe_method(ActionClickListener.getRnd(), ActionClickListener.getRnd());

                String value = (String)payload;
                // The process exits only when the payload text equals the value returned by
                // getRnd(); otherwise this branch does nothing more.
                if (value.equals(ActionClickListener.getRnd())) {
                    System.exit(0);
                }

                safe_method(ActionClickListener.getRnd(), ActionClickListener.getRnd());
                break;
            default:
                MainActivity mainActivity = (MainActivity)payload;
                AlertDialog dialog = new AlertDialog.Builder(mainActivity).create();

                safe_method(getRnd(), getRnd());
                dialog.setMessage(((String)StringDecryptor.decrypt("")));

                safe_method(ActionClickListener.getRnd(), ActionClickListener.getRnd());
                dialog.setTitle(StringDecryptor.decrypt(""));
                // Back presses and outside touches are disabled, so the alert is closed only
                // through its negative button, handled by DismissClickListener(5).
                dialog.setCancelable(false);
                DismissClickListener listener = new DismissClickListener(5);

                final String left = getRnd();
                final String right = getRnd();
                safe_method(left, right);
                dialog.setButton(-2, StringDecryptor.decrypt(""), (DialogInterface.OnClickListener)listener);

                dialog.show();
                safe_method(getRnd(), getRnd());
        }

        ActionClickListener.safe_method(ActionClickListener.getRnd(), ActionClickListener.getRnd());
    }

}
