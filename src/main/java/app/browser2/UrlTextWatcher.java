/*
 * Watches edits to the URL field, and only afterTextChanged does any work. After each edit it
 * reads the field's current text and compares it case-insensitively. Neither step changes the
 * field or the activity.
 */
package app.browser2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class UrlTextWatcher implements TextWatcher {
    public final MainActivity activity;

    public UrlTextWatcher(MainActivity activity) {
        this.activity = activity;
        traceRun();
    }

    public static void traceStep(String tag, String message) {}

    public static String traceRun() {
        return "";
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        traceRun();
    }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
        traceRun();
	}

	@Override
	public final void afterTextChanged(Editable s) {
        final MainActivity activity = this.activity;

        String url = null;

        TextView tv = activity.urlEditText;
        // The text is checked for null before toString, and the later block runs only when url was
        // read.
        if (tv.getText() != null) {
            tv = activity.urlEditText;
            url = tv.getText().toString();
        }

        if (url != null) {
            tv = activity.urlEditText;
            String url1;
            // The text is read again from the field instead of reusing url, so both reads see the
            // same edit.
            url1 = tv.getText().toString();
            traceRun();
            url1.equalsIgnoreCase("");
        }
        traceRun();
	}
}
