/*
 * Runs when a progress animation ends, whether finished or cancelled, and reads progressState from
 * the owner rather than the animator's end value.
 */
package app.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ProgressBar;

/** Hides the progress bar once the animator has brought it to 100: kind 0 for a BrowserView, otherwise a BrowserViews. */
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public ProgressAnimatorListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        int progress = kind == 0 ? ((BrowserView) target).progressState : ((BrowserViews) target).progressState;
        ProgressBar bar = kind == 0 ? ((BrowserView) target).progressBar : ((BrowserViews) target).progressBar;
        // A run cancelled at, say, 60 leaves the bar shown; only a stored state of 100 or more
        // hides it.
        if (progress >= 100) {
            // 8 is View.GONE, so the hidden bar also gives up its layout space.
            bar.setVisibility(8);
        }
    }
}
