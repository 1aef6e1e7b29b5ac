// Stand-in for the support library's alert dialog that only DropdownPopup's spinner mode (reached by no job) names.
package f;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

public class h_2 extends Dialog {
    /**
     * e.f stays null and the class extends the platform Dialog, unlike appcompat's AlertDialog,
     * whose controller fills in the list view.
     */
    public final Controller e = new Controller();

    public h_2(Context context) {
        super(context);
    }

    public static class Controller {
        public ListView f;
    }
}
