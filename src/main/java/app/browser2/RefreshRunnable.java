/*
 * Small UI tasks that kind selects, each needing its own target type. Kind 0 hides the download
 * toolbar, and kinds 1 and 2 end a pull-to-refresh. Kind 3 and any other kind show an
 * image-save-failed toast. A target of the wrong type throws ClassCastException at the cast.
 */
package app.browser2;

import android.content.Context;
import android.view.View;

import app.actions.ActionRunnable;
import app.webview.DeviceUtils;

public final class RefreshRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public RefreshRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        traceRun();
    }

    public static String traceRun() {
        return "";
    }

    public static void traceStep(String tag, String message) {}

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DownloadHolder holder = (DownloadHolder) target;
                // The activity is reached through the DownloadHolder's click listener, the same
                // DownloadClickListener that started the download.
                holder.clickListener.activity.toolbarView.setVisibility(View.GONE);
                traceRun();
                return;
            }
            case 1: {
                ((RefreshHolder) target).layout.refreshComplete();
                traceRun();
                return;
            }
            case 2: {
                ((RefreshHolder) target).layout.refreshComplete();
                traceRun();
                return;
            }
            case 3: {
                ActionRunnable runnable = (ActionRunnable) target;
                // Kind 3 expects the ActionRunnable to wrap a ViewHolderOne, and the default
                // branch expects a ViewHolderTwo; the context for the toast comes from the
                // holder's parent.
                ViewHolderOne holder = (ViewHolderOne) runnable.target;

                Context context = holder.parent.context;
                DeviceUtils.showToast(context, context.getString(R.string.image_save_failed));
                traceRun();
                return;
            }
            default: {
                ActionRunnable runnable = (ActionRunnable) target;
                ViewHolderTwo holder = (ViewHolderTwo) runnable.target;

                Context context = holder.parent.context;
                DeviceUtils.showToast(context, context.getString(R.string.image_save_failed));
                traceRun();
                return;
            }
        }
    }
}
