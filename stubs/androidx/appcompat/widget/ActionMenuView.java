// Stand-in for appcompat's ActionMenuView (not on the class path) that only TaskRunnable case 7 (reached by no job) names.
package androidx.appcompat.widget;

import widget.OverflowMenuPresenter;

/**
 * A plain object here, unlike appcompat's ActionMenuView, which is a LinearLayoutCompat view.
 */
public class ActionMenuView {
    public OverflowMenuPresenter mPresenter;
}
