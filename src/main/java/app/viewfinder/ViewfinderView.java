/*
 * Draws the scanner overlay. onDraw reads the framing rectangle from the shared CameraManager,
 * shades the four bands around it, then draws the points gathered since the last draw and forgets
 * them. Points arrive from the decoding thread through addPossibleResultPoint, so the list is
 * shared between threads and guarded by locking on it.
 */
package app.viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import app.camera.CameraManager;

// Shades the screen outside the framing rectangle and marks the points the decoder found
public final class ViewfinderView extends View {

    public final Paint paint = new Paint();
    public final List<ResultPoint> points = new ArrayList<>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (this.points) {
            this.points.add(point);
        }
        // Unlike invalidate, postInvalidate may be called off the UI thread; the redraw still
        // happens on the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.instance;
        // Without an initialized manager there is no rectangle, so nothing at all is drawn.
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        Rect preview = manager.framingRectInPreview;
        int width = getWidth();
        int height = getHeight();
        this.paint.setColor(0x60000000);
        // Draws a full-width band on top, bands left and right of the frame, and a full-width band
        // at the bottom, leaving the frame itself unshaded.
        canvas.drawRect(0, 0, width, frame.top, this.paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, this.paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, this.paint);
        canvas.drawRect(0, frame.bottom, width, height, this.paint);
        // Points are drawn only once the preview rectangle is known, because their coordinates are
        // measured in it.
        if (preview == null) {
            return;
        }
        this.paint.setColor(0xC0FFFF00);
        synchronized (this.points) {
            // For example, with a frame 810 wide and a preview crop 600 wide, a point at x 300
            // lands 300*810/600 = 405 px right of frame.left.
            for (ResultPoint point : this.points) {
                // points are in the cropped preview frame: scale them to the framing rectangle
                canvas.drawCircle(frame.left + point.getX() * frame.width() / preview.width(),
                        frame.top + point.getY() * frame.height() / preview.height(), 6.0f, this.paint);
            }
            // Clearing here means each point is drawn once, and the next draw shows only points
            // found since.
            this.points.clear();
        }
    }
}
