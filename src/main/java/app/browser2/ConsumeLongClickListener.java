/*
 * Consumes every long click by returning true for any kind. The view's own long-press handling
 * therefore never runs.
 */
package app.browser2;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {
    public final int kind;

    public ConsumeLongClickListener(int kind) {
        this.kind = kind;
        traceRun();
    }

    public static void traceStep(String tag, String message) {}

    public static String traceRun() {
        return "";
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0: {
                return true;
            }
            default: {
                return true;
            }
        }
    }
}
