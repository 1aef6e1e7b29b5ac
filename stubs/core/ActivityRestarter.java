// Stand-in for the support library's activity recreate helper that only ActionRunnable case 8 (reached by no job) names.
package core;

import java.lang.reflect.Method;

public final class ActivityRestarter {
    /**
     * Both stay null here; ActivityRecreator looks them up on ActivityThread by reflection when
     * its class loads.
     */
    public static Method performStopThreeArgs;
    public static Method performStopTwoArgs;
}
