// Stand-in for the support library's spinner that only DropdownPopup's spinner mode (reached by no job) names.
package l;

import android.content.Context;

public interface U_2 {
    Context getPopupContext();

    int getSelectedItemPosition();
}
