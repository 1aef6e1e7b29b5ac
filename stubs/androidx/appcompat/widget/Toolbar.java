// Stand-in for appcompat's Toolbar (not on the class path) that only TaskRunnable case 7 (reached by no job) names.
package androidx.appcompat.widget;

/**
 * A plain object here, unlike appcompat's Toolbar, which is a ViewGroup.
 */
public class Toolbar {
    public ActionMenuView mMenuView;
}
