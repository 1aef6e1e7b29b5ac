// Stand-in for the support library's animated drawable container that only TaskRunnable case 5 (reached by no job) names.
package drawable;

/**
 * Both methods are empty here; DrawableContainer's animate steps its fades, and invalidateSelf
 * asks the callback to redraw.
 */
public class ContainerDrawable {
    public void animate(boolean schedule) {
    }

    public void invalidateSelf() {
    }
}
