/*
 * Gives ZXing a cropped view of a raw preview frame without copying the frame up front. Rows, or
 * the whole crop, are copied out on request from the frame's leading luminance bytes, which are
 * stored row by row with dataWidth bytes per row.
 */
package app.camera;

import com.google.zxing.LuminanceSource;

// The Y plane of a preview frame, cropped to the framing rectangle
public final class YuvLuminanceSource extends LuminanceSource {

    public final byte[] yuvData;
    public final int dataWidth;
    public final int dataHeight;
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public YuvLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (row == null || row.length < this.width) {
            row = new byte[this.width];
        }
        // Row y of the crop starts at byte (y+top)*dataWidth+left. For example, with dataWidth
        // 640, top 100 and left 80, row 0 starts at 100*640+80 = 64080.
        System.arraycopy(this.yuvData, (y + this.top) * this.dataWidth + this.left, row, 0, this.width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Allocates a new array on every call, holding the crop's rows one after another with
        // width bytes each.
        byte[] matrix = new byte[this.width * this.height];
        for (int y = 0; y < this.height; y++) {
            System.arraycopy(this.yuvData, (y + this.top) * this.dataWidth + this.left, matrix, y * this.width, this.width);
        }
        return matrix;
    }
}
