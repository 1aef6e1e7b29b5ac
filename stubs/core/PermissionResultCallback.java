// Stand-in for the support library's permission result callback that only ActionRunnable case 5 (reached by no job) names.
package core;

public interface PermissionResultCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
