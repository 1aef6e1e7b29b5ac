/*
 * Forwards any dialog button click to DeviceUtils.showInputDialog with the MainActivity, URL and
 * user-agent captured at construction. The button index is ignored, so every button it is attached
 * to opens the same input dialog.
 */
package app.webview;

import android.content.DialogInterface;

import app.browser2.MainActivity;

final public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final MainActivity context;
    public final String url;
    public final String userAgent;

    public ConfirmClickListener(MainActivity context, String url, String userAgent){
        this.context = context;
        this.url = url;
        this.userAgent = userAgent;
        safe_method(getRnd(), getRnd());
    }

    public static void safe_method(String a, String b){ }
    public static String getRnd(){return "";}

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        DeviceUtils.showInputDialog(this.context, this.url, this.userAgent);
        safe_method(getRnd(), getRnd());
    }
}
