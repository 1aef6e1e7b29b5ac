// Stand-in for appcompat's action menu presenter that only TaskRunnable case 7 (reached by no job) names.
package widget;

public class OverflowMenuPresenter {
    /**
     * Shows nothing and returns nothing here; ActionMenuPresenter's version returns whether it
     * posted the overflow popup.
     */
    public void showOverflowMenu() {
    }
}
