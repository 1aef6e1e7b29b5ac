/*
 * Closes a popup window three seconds after the thread starts. The wait happens on this background
 * thread, and the dismiss is handed back to the view's thread.
 */
package app.browser2;

import android.widget.PopupWindow;

public final class PopupThread extends Thread {
    public final PopupWindow popup;

    public PopupThread(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            return;
        }
        // dismiss has to run on the UI thread, so it is posted to the content view instead of
        // being called here.
        popup.getContentView().post(popup::dismiss);
    }
}
