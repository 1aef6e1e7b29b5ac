// Stand-in for the fragment library's fragment manager that only TaskRunnable case 3 (reached by no job) names.
package androidx.fragment.app;

public class o_2 {
    public void e(boolean allowStateLoss) {
    }
}
