/*
 * Gives each thread its own slot for a double array. get returns null on a thread until that
 * thread calls set.
 */
package graphics;

public final class ThreadLocalCache {
    public static final ThreadLocal<double[]> xyzBuffer = new ThreadLocal<>();
}
