// Stand-in for the support library's activity that only TaskRunnable case 2 (reached by no job) names.
package ui;

import android.app.Activity;

/**
 * Extends the platform Activity directly, so none of the support library's additions exist.
 */
public class CompatActivity extends Activity {
}
