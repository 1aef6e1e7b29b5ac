// Stand-in for the support library's alert dialog parameters that only DropdownPopup's spinner mode (reached by no job) names.
package f;

import android.content.DialogInterface;
import android.widget.ListAdapter;

public class e_2 {
    public CharSequence d;
    public ListAdapter n;
    public DialogInterface.OnClickListener o;
    public boolean p;
    public int q;
}
