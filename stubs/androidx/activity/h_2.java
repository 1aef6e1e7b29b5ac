// Stand-in for the activity library's back-press helper that only TaskRunnable case 2 (reached by no job) names.
package androidx.activity;

import android.app.Activity;

public final class h_2 {
    public static void d(Activity activity) {
    }
}
