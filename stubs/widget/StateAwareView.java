// Stand-in for the support library's view with a pending drawable-state update that only TaskRunnable case 6 (reached by no job) names.
package widget;

/**
 * Not a View in this stub, and drawableStateChanged does nothing; on a View it refreshes drawable
 * state.
 */
public class StateAwareView {
    public Runnable pendingStateUpdate;

    public void drawableStateChanged() {
    }
}
