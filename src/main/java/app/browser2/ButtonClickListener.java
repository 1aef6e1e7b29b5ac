/*
 * The download toolbar's pause and close buttons share this listener; each click stops the current
 * task before its kind-specific step.
 */
package app.browser2;

import android.view.View;

/** Download toolbar buttons: 2 pauses (cancels; the download button resumes), 3 closes (cancels, hides the toolbar). */
public final class ButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public ButtonClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // The task is null before any download, and the toolbar still reacts.
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel();
        }
        // Any kind other than 2 hides the toolbar, not only 3.
        if (kind == 2) {
            activity.menuButton.setEnabled(true);
        } else {
            activity.toolbarView.setVisibility(View.GONE);
        }
    }
}
