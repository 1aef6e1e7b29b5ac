// Stand-in for the lifecycle library's process lifecycle owner that only TaskRunnable case 4 (reached by no job) names.
package androidx.lifecycle;

public class w_2 {
    public int a;
    public int b;
    public boolean c;
    public boolean d;
    /**
     * Null in this stub, unlike ProcessLifecycleOwner, which creates its registry when
     * constructed.
     */
    public LifecycleRegistry f;
}
