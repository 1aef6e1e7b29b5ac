// Stand-in for the support library's text view typeface callback target that only ActionRunnable case 12 (reached by no job) names.
package widget;

import android.graphics.Typeface;

public interface TypefaceTarget {
    void applyTypeface(Typeface typeface);
}
