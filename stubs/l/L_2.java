// Stand-in for the support library's list view helper that only DropdownPopup's spinner mode (reached by no job) names.
package l;

import android.view.View;

public final class L_2 {
    public static void d(View view, int value) {
    }

    public static void c(View view, int value) {
    }
}
