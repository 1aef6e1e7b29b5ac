/*
 * Asks the system for the given permissions with request code 1, so the answer arrives in the
 * activity's onRequestPermissionsResult under that code.
 */
package app.permissions;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class PermissionRequester {
    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
