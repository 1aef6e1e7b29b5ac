/*
 * Switches the URL field between the page address and the page title as it gains or loses focus.
 * The page comes from x5View when the current view is a SlidingWebView, and from systemView
 * otherwise. Losing focus also hides the soft keyboard, and nothing happens while the activity has
 * no current view.
 */
package app.browser2;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.widget.SlidingWebView;

public final class UrlFocusListener implements View.OnFocusChangeListener {
    public final MainActivity activity;

    public UrlFocusListener(MainActivity activity) {
        this.activity = activity;
        traceRun();
    }

    public static void traceStep(String tag, String message) {}

    public static String traceRun() {
        return "";
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        ViewGroup current = activity.currentView;
        String title;

        if (current == null) {
            traceRun();
            return;
        }
        if (hasFocus) {
            // Nothing changes on focus if the page has no URL yet, so the field keeps showing the
            // title.
            if (current instanceof SlidingWebView ? activity.x5View.getUrl() == null : activity.systemView.getUrl() == null) {
                traceRun();
                return;
            }
            traceRun();
            traceStep("", "");
            // The field is emptied on focus so a new address can be typed at once.
            activity.urlEditText.setText("");
        } else {
            if (current instanceof SlidingWebView) {
                title = activity.x5View.getTitle();
            } else {
                title = activity.systemView.getTitle();
            }

            // Long titles are cut to their first 14 characters
            if (title != null && title.length() > 14) {
                // For example, a 20-character title keeps characters 0 to 13.
                String shortTitle = title.substring(0, 14);
                traceRun();
                activity.urlEditText.setText(shortTitle + "");
            } else {
                // A null title is passed as is, which leaves the field empty.
                activity.urlEditText.setText(title);
            }

            traceRun();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(StringDecryptor.decrypt(""));
            // The window token comes from the view that lost focus, so the keyboard opened for the
            // URL field is the one hidden.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        traceRun();
    }
}
