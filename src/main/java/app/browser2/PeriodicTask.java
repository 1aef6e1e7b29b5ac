/*
 * Clears the activity's clipboard and then posts itself again on the same Handler 2000 ms later.
 * Once started it keeps repeating until it is removed from that Handler. Both kind branches do the
 * same thing.
 */
package app.browser2;

import android.os.Handler;

public final class PeriodicTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Handler handler;

    public PeriodicTask(MainActivity activity, Handler handler, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.handler = handler;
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
                activity.clearClipboard();
                // The next run is scheduled only after the clearing returns, so the gap is 2000 ms
                // plus the clearing time.
                handler.postDelayed(this, 2000L);
                traceRun();
                return;
            }
            default: {
                activity.clearClipboard();
                handler.postDelayed(this, 2000L);
                traceRun();
                return;
            }
        }
    }
}
