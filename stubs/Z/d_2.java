// Stand-in for the support library's alert dialog builder that only DropdownPopup's spinner mode (reached by no job) names.
package Z;

import android.content.Context;

import f.e_2;
import f.h_2;

public class d_2 {
    public final e_2 b = new e_2();
    private final Context context;

    public d_2(Context context) {
        this.context = context;
    }

    /**
     * Fields set on b never reach the dialog in this stub, unlike a real builder, whose create
     * applies its parameters.
     */
    public h_2 a() {
        return new h_2(context);
    }
}
