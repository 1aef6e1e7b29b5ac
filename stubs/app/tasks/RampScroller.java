// Stand-in for the support library's auto-scroll ramp that only TaskRunnable case 0 (reached by no job) names.
package app.tasks;

public class RampScroller {
    public long startTime;
    public long stopTime;
    public long deltaTime;
    public float stopValue;
    public int rampDownDuration;
    public float targetVelocity;

    /**
     * Always 0 in this stub, unlike AutoScrollHelper's ramp, which computes a value between 0 and
     * 1 from these times.
     */
    public float getValueAt(long currentTime) {
        return 0.0F;
    }
}
