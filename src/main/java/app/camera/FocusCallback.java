/*
 * Forwards an auto-focus result to a handler, once per arming. The handler is cleared after one
 * send, so the owner must set handler and message again before the next autoFocus call.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;

public final class FocusCallback implements Camera.AutoFocusCallback {

    public Handler handler;
    public int message;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (this.handler != null) {
            // focus again after a pause
            this.handler.sendMessageDelayed(this.handler.obtainMessage(this.message, success), 1500L);
            this.handler = null;
        }
    }
}
