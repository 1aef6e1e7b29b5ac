// Stand-in for the support library's per-view cache that only TaskRunnable case 0 (reached by no job) names.
package compat;

import java.util.WeakHashMap;

public final class ViewStateCache {
    public static WeakHashMap cache;
}
