// Stand-in for the support library's activity-recreate lifecycle callbacks that only ActionRunnable cases 6-7 (reached by no job) name.
package core;

import android.app.Application;

/**
 * Abstract with no callback bodies, unlike ActivityRecreator's callbacks, which implement them to
 * follow the recreating activity.
 */
public abstract class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object recreatingActivity;
}
