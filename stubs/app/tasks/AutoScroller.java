// Stand-in for the support library's list auto-scroll helper that only TaskRunnable case 0 (reached by no job) names.
package app.tasks;

import android.view.View;
import android.widget.ListView;

public class AutoScroller {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public final RampScroller scroller = new RampScroller();
    public View target;
    public ListView listView;

    /**
     * Always false in this stub, unlike AutoScrollHelper, which checks the scroller's direction
     * and whether the target can scroll that way.
     */
    public boolean shouldAnimate() {
        return false;
    }
}
