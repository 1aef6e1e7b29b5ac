/*
 * Captures the screen size at construction and the camera's preview size and format when init
 * runs. init must be called with an open camera before cameraResolution or the format fields are
 * read; until then they are null or zero.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

public final class CameraConfig {

    public final Point screenResolution;
    public Point cameraResolution;
    public int previewFormat;
    public String previewFormatString;

    public CameraConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Records the display's pixel size at this moment; a later rotation does not update it.
        this.screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public void init(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        this.cameraResolution = new Point(size.width, size.height);
        this.previewFormat = parameters.getPreviewFormat();
        // This is the raw parameter string, and it is null when the driver does not report that
        // key.
        this.previewFormatString = parameters.get("preview-format");
        // the scanner is portrait: DecodeHandler turns the landscape frame by 90 degrees too
        camera.setDisplayOrientation(90);
    }
}
