// Stand-in for the support library's spinner drop-down adapter that only DropdownPopup's spinner mode (reached by no job) names.
package l;

import android.widget.ListAdapter;

public interface N_2 extends ListAdapter {
}
