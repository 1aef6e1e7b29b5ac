/*
 * Forwards each candidate point the decoder reports to the viewfinder. This can happen on the
 * decoding thread, and the view's method locks its list and schedules a redraw.
 */
package app.viewfinder;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderPointCallback implements ResultPointCallback {

    public final ViewfinderView view;

    public ViewfinderPointCallback(ViewfinderView view) {
        this.view = view;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        this.view.addPossibleResultPoint(point);
    }
}
