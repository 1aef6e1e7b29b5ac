/*
 * Returns the platform's grant state for one permission in the given context, either
 * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
 */
package checker;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionChecker {
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
