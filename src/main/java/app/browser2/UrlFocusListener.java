package app.browser2;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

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
        final MainActivity activity = this.activity;
        ViewGroup current = activity.currentView;
        String url;

        if (current == null) {
            traceRun();
            return;
        }
        if (hasFocus) {
            if (current instanceof SlidingWebView ? activity.x5View.getUrl() == null : activity.systemView.getUrl() == null) {
                traceRun();
                return;
            }
            TextView tv = activity.urlEditText;
            traceRun();
            traceStep("", "");
            tv.setText("");
        } else {
            if (current instanceof SlidingWebView) {
                url = activity.x5View.getTitle();
            } else {
                url = activity.systemView.getTitle();
            }

            // Long titles are cut to their first 14 characters
            if (url != null && url.length() > 14) {
                TextView tv = activity.urlEditText;
                String res = String.valueOf(url.subSequence(0, 14));
                traceRun();
                tv.setText(res + "");
            } else {
                TextView tv = activity.urlEditText;
                tv.setText(url);
            }

            traceRun();
            Object systemService = activity.getSystemService(StringDecryptor.decrypt(""));
            InputMethodManager imm = ((InputMethodManager) systemService);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        traceRun();
    }
}
