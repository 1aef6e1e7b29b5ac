/*
 * Passes a single preview frame to a waiting handler. The message carries the preview width and
 * height as its two int arguments and the raw frame bytes as its object. The handler is then
 * cleared, so further frames are dropped until it is set again.
 */
package app.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

public final class FramePreviewCallback implements Camera.PreviewCallback {

    public final CameraConfig config;
    public Handler handler;
    public int message;

    public FramePreviewCallback(CameraConfig config) {
        this.config = config;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (this.handler != null) {
            // cameraResolution is null until CameraConfig.init has run.
            Point size = this.config.cameraResolution;
            this.handler.obtainMessage(this.message, size.x, size.y, data).sendToTarget();
            this.handler = null;
        }
    }
}
