/*
 * Owns the single open camera and the helpers that go with it. init creates the shared instance,
 * openDriver opens the camera and binds it to a surface, getFramingRect sizes the scan area, and
 * closeDriver stops the preview and frees the camera. The camera lives in a static field, so every
 * caller sees the same one. openDriver does nothing while a camera is already open.
 */
package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    /**
     * Set once by init and never cleared here, so later init calls keep the configuration built
     * from the first context.
     */
    public static CameraManager instance;
    public static Camera camera;

    public final CameraConfig configManager;
    public final FramePreviewCallback previewCallback;
    public final FocusCallback autoFocusCallback;
    public final boolean useOneShotPreviewCallback = true;
    /**
     * Only cleared in this class. Whatever code starts the preview must set it to true, or
     * closeDriver will not stop the preview before releasing.
     */
    public boolean previewing;
    public Rect framingRect;
    /**
     * ViewfinderView reads this to scale decoder points. While it is null, the viewfinder shades
     * the screen but draws no points.
     */
    public Rect framingRectInPreview;

    private CameraManager(Context context) {
        this.configManager = new CameraConfig(context);
        this.previewCallback = new FramePreviewCallback(this.configManager);
        this.autoFocusCallback = new FocusCallback();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // Camera.open returns null when there is no back-facing camera. Throwing here leaves
            // the static field null, so a later call can try again.
            if (camera == null) {
                throw new IOException("no camera");
            }
            // setPreviewDisplay may throw IOException, which reaches the caller of openDriver.
            camera.setPreviewDisplay(holder);
            this.configManager.init(camera);
        }
    }

    /**
     * Stops a running preview before releasing, then clears the field so openDriver can open the
     * camera again. Does nothing when no camera is open.
     */
    public void closeDriver() {
        if (camera != null) {
            if (this.previewing) {
                camera.stopPreview();
                this.previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    // Centered square, three quarters of the screen's shorter side
    public Rect getFramingRect() {
        // The result is computed once and cached. Example on a 1080x1920 screen: side is 1080*3/4
        // = 810, left is (1080-810)/2 = 135, top is (1920-810)/2 = 555, giving the rectangle
        // 135,555 to 945,1365.
        if (this.framingRect == null) {
            Point screen = this.configManager.screenResolution;
            int side = Math.min(screen.x, screen.y) * 3 / 4;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            this.framingRect = new Rect(left, top, left + side, top + side);
        }
        return this.framingRect;
    }

    public void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Reads fresh parameters so only the flash mode changes and other settings are kept.
            // With no open camera the call has no effect.
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
