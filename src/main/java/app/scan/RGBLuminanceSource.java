/*
 * Converts a bitmap to one grey byte per pixel at construction and keeps them in row order, so
 * rows and the full matrix can be served without recomputing.
 */
package app.scan;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

// The grey levels of a picked image
public final class RGBLuminanceSource extends LuminanceSource {

    public final byte[] luminances;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        this.luminances = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Alpha is ignored and green counts twice. For example, r 200, g 100, b 40 gives
            // (200+200+40)/4 = 110.
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            this.luminances[i] = (byte) ((r + 2 * g + b) / 4);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(this.luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the stored array itself, so a caller that writes to it also changes later rows.
        return this.luminances;
    }
}
