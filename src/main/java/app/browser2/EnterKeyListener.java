/*
 * Loads whatever is typed in the URL field when Enter is pressed.
 */
package app.browser2;

import android.view.KeyEvent;
import android.view.View;

public final class EnterKeyListener implements View.OnKeyListener {
    public final MainActivity activity;

    public EnterKeyListener(MainActivity activity) {
        this.activity = activity;
        traceRun();
    }

    public static void traceStep(String tag, String message) {}

    public static String traceRun() {
        return "";
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is checked, so one Enter press loads once and not again on key-up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.loadUrl(activity.urlEditText.getText().toString());
        }
        // Returning false leaves the event unconsumed, so the text field still gets its default
        // Enter handling.
        return false;
    }
}
