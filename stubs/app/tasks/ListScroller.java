// Stand-in for the support library's list view helper that only TaskRunnable case 0 (reached by no job) names.
package app.tasks;

import android.widget.ListView;

public final class ListScroller {
    /**
     * Always calls ListView.scrollListBy, added in API 19; ListViewCompat also handles older
     * releases itself.
     */
    public static void scrollListBy(ListView listView, int y) {
        listView.scrollListBy(y);
    }
}
