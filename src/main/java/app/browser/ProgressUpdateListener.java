/*
 * Copies each animated integer into the target's progressState and its progress bar, so the two
 * always agree. ProgressAnimatorListener later reads that state when deciding whether to hide the
 * bar.
 */
package app.browser;

import android.animation.ValueAnimator;

/** Moves the progress bar with the animator: kind 0 for a BrowserView, otherwise for a BrowserViews. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public ProgressUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // ValueAnimator.ofInt yields boxed Integers, so the cast holds only for animators built
        // that way.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            BrowserView view = (BrowserView) target;
            view.progressState = value;
            view.progressBar.setProgress(value);
        } else {
            BrowserViews views = (BrowserViews) target;
            views.progressState = value;
            views.progressBar.setProgress(value);
        }
    }
}
