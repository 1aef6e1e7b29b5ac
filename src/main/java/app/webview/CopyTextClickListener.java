/*
 * Copies an EditText's current text to the system clipboard when a view is clicked, then shows a
 * short toast on the owning MainActivity. The field is read at click time, so edits made after
 * construction are what gets copied.
 */
package app.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.browser2.MainActivity;
import app.browser2.StringDecryptor;

final public class CopyTextClickListener implements View.OnClickListener {

    public static void safe_method(String s, String d) {}
    public static String getRnd() {
        return "";
    }

    public final MainActivity activity;
    public final EditText textField;

    public CopyTextClickListener(MainActivity activity, EditText textField) {
        this.activity = activity;
        this.textField = textField;
        safe_method(getRnd(), getRnd());
    }

    @Override
    public void onClick(View v) {
        safe_method(getRnd(), getRnd());

        // The service name comes from StringDecryptor, and whatever service that name resolves to
        // must be a ClipboardManager for the cast to succeed.
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(StringDecryptor.decrypt(getRnd()));
        // The field text serves as both the clip's label and its content.
        ClipData clip = ClipData.newPlainText(this.textField.getText(), this.textField.getText());
        clipboard.setPrimaryClip(clip);

        String rnd = getRnd();
        safe_method(rnd, getRnd());

        Toast.makeText(this.activity, StringDecryptor.decrypt(rnd), Toast.LENGTH_SHORT).show();
        safe_method(getRnd(), getRnd());
    }

}
