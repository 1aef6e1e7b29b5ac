/*
 * Decodes camera preview frames on the decode thread's Looper. For each decode message it rotates
 * the luminance plane by 90 degrees and crops it to the framing rectangle mapped into preview
 * coordinates. It then binarizes the crop and runs a MultiFormatReader configured with the hint
 * table from DecodeThread. The result goes back to the activity's captureHandler, either as
 * decode_succeeded with the Result and a greyscale thumbnail of the crop, or as decode_failed. A
 * quit message stops the Looper and so ends the thread.
 */
package app.scan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.ReaderException;

import com.google.zxing.common.HybridBinarizer;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Hashtable;

import app.browser2.R;
import app.browser2.StringDecryptor;
import app.browser.core.ui.activity.HostActivity;
import app.camera.CameraConfig;
import app.camera.CameraManager;
import app.camera.YuvLuminanceSource;

public final class DecodeHandler extends Handler {
    public final HostActivity activity;
    /**
     * One reader is reused for every frame and reset after each attempt; it is confined to the
     * decode thread.
     */
    public final MultiFormatReader decoder;

    public DecodeHandler(HostActivity host, Hashtable hashtable) {
        this.decoder = new MultiFormatReader();
        this.decoder.setHints(hashtable);
        this.activity = host;
        blank();
    }

    public static String blank() {
        return "";
    }

    public static void logDrop(String tag, String message) {
    }

    @Override
    public final void handleMessage(Message message) {
        YuvLuminanceSource source;
        int what = message.what;
        if (what != R.id.decode) {
            // Quitting the Looper makes Looper.loop() in DecodeThread.run return, so the thread
            // ends.
            if (what == R.id.quit) {
                Looper.myLooper().quit();
            }
        } else {
            // obj holds the raw frame bytes, arg1 holds the frame width and arg2 holds its height.
            byte[] data = (byte[]) message.obj;
            int width = message.arg1;
            int height = message.arg2;
            MultiFormatReader reader = this.decoder;
            // Rotate the frame by 90 degrees for portrait scanning
            byte[] rotated = new byte[data.length];
            int y = 0;
            while (y < height) {
                int x = 0;
                while (x < width) {
                    // Pixel (x, y) of the width-wide frame lands at row x, column height-1-y of a
                    // height-wide buffer. For example, with width 4 and height 3, (0,0) goes to
                    // index 2 and (1,0) goes to index 5. Only the first width*height bytes are
                    // read, so the rest of rotated stays zero.
                    rotated[(((x * height) + height) - y) - 1] = data[(y * width) + x];
                    x++;
                }
                y++;
            }
            CameraManager manager = CameraManager.instance;
            Rect previewRect = manager.framingRectInPreview;
            CameraConfig config = manager.configManager;
            // The preview-space rectangle is computed once and cached on the manager. Horizontal
            // edges are scaled by camera height over screen width and vertical edges by camera
            // width over screen height, to match the rotation. Example: left 100 with camera
            // 1280x720 and screen 1080x1920 gives 100*720/1080 = 66 after integer division, and
            // top 400 gives 400*1280/1920 = 266.
            if (previewRect == null) {
                Rect framingRect = manager.getFramingRect();
                Rect scaled = new Rect(framingRect);
                Point cameraResolution = config.cameraResolution;
                Point screenResolution = config.screenResolution;
                int left = scaled.left;
                int cameraY = cameraResolution.y;
                int screenX = screenResolution.x;
                scaled.left = (left * cameraY) / screenX;
                scaled.right = (scaled.right * cameraY) / screenX;
                int top = scaled.top;
                int cameraX = cameraResolution.x;
                int screenY = screenResolution.y;
                scaled.top = (top * cameraX) / screenY;
                scaled.bottom = (scaled.bottom * cameraX) / screenY;
                manager.framingRectInPreview = scaled;
            }
            Rect rect = manager.framingRectInPreview;
            int previewFormat = config.previewFormat;
            String previewFormatString = config.previewFormatString;
            // NV16 and NV21 frames are accepted directly. Any other format is accepted only when
            // its previewFormatString equals the decrypted name; otherwise an
            // IllegalArgumentException is thrown on the decode thread carrying the format number
            // and string.
            if (previewFormat == ImageFormat.NV16 || previewFormat == ImageFormat.NV21) {
                // Width and height are passed swapped because the rotated buffer is height pixels
                // wide.
                source = new YuvLuminanceSource(rotated, height, width, rect.left, rect.top, rect.width(), rect.height());
            } else {
                blank();
                if (!StringDecryptor.decrypt("").equals(previewFormatString)) {
                    blank();
                    logDrop("", "");
                    String prefix = StringDecryptor.decrypt("");
                    throw new IllegalArgumentException(prefix + previewFormat + '/' + previewFormatString);
                }
                source = new YuvLuminanceSource(rotated, height, width, rect.left, rect.top, rect.width(), rect.height());
            }
            HybridBinarizer binarizer = new HybridBinarizer(source);
            BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
            Result result = null;
            try {
                // A ReaderException means no code was found in this frame, so result stays null.
                // The finally block resets the reader whether or not decoding worked.
                result = reader.decodeWithState(binaryBitmap);
            } catch (ReaderException e) {
            } finally {
                reader.reset();
            }
            HostActivity host = this.activity;
            if (result != null) {
                // The reply goes to the activity's captureHandler, so it is handled on the UI
                // thread.
                Message reply = Message.obtain(host.captureHandler, R.id.decode_succeeded, result);
                Bundle bundle = new Bundle();
                int sourceWidth = source.width;
                int sourceHeight = source.height;
                // The thumbnail covers only the cropped area, not the whole frame.
                int[] pixels = new int[(sourceWidth * sourceHeight)];
                int sourceTop = source.top;
                int dataWidth = source.dataWidth;
                // offset starts at the crop's top-left byte in the source buffer and moves forward
                // by one full data row per output row.
                int offset = (sourceTop * dataWidth) + source.left;
                // 65793 is 0x010101, so multiplying by it copies the unsigned byte into red, green
                // and blue, and ORing with -16777216 (0xFF000000) makes the pixel opaque. For
                // example, byte 0x80 becomes 0xFF808080.
                for (int row = 0; row < sourceHeight; row++) {
                    int rowStart = row * sourceWidth;
                    for (int col = 0; col < sourceWidth; col++) {
                        // Expand the luminance byte into an opaque grey pixel
                        pixels[rowStart + col] = ((source.yuvData[offset + col] & 255) * 65793) | -16777216;
                    }
                    offset += dataWidth;
                }
                Bitmap thumbnail = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
                thumbnail.setPixels(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
                blank();
                logDrop("", "");
                String key = StringDecryptor.decrypt("");
                bundle.putParcelable(key, thumbnail);
                reply.setData(bundle);
                reply.sendToTarget();
            } else {
                // With no result, decode_failed makes the capture handler register the preview
                // callback again for the next frame.
                Message.obtain(host.captureHandler, R.id.decode_failed).sendToTarget();
            }
        }
        blank();
    }
}
