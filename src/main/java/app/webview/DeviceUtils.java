/*
 * Utility methods for a browser activity. They format byte counts, derive a short device id from a
 * hashed identifier string, and check or request runtime permissions. Other methods tint the
 * status bar and pick light or dark icons from the colour's luminance, build a dialog that shows
 * the device id beside an input field, and show toasts. All state is static and shared by every
 * caller: the lazily created callback guarded by lock, one reused Toast, and the preferences and
 * zoom fields.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import app.actions.ActionTask;
import app.browser2.MainActivity;
import app.browser2.StringDecryptor;
import app.dialog.ActionClickListener;
import app.dialog.ErrorToastRunnable;
import checker.PermissionChecker;
import graphics.ThreadLocalCache;
import app.permissions.PermissionRequester;

public abstract class DeviceUtils {

    public static int permissionRequestCode = 100;

    public static final Object lock = new Object();

    public static SharedPreferences sharedPreferences;
    public static int textZoom = 100;

    /**
     * Created lazily by getSharedCallback, so always read it through that method rather than
     * directly.
     */
    public static ActionTask sharedCallback;

    /**
     * One Toast is kept and reused, so a rapid second message replaces the text of the first
     * instead of queuing another toast.
     */
    public static Toast toast;

    /**
     * Picks the divisor by magnitude: below 1024 the raw count, below 1048576 divided by 1024,
     * below 1073741824 divided by 1048576, otherwise divided by 1073741824. For example, 1536
     * lands in the second branch and formats 1.5. Zero returns before any formatting, and negative
     * numbers fall into the first branch.
     */
    public static String formatFileSize(long num) {
        DecimalFormat shformat = new DecimalFormat(
                StringDecryptor.decrypt(""));
        if (num == 0) { return ""; }
        if (num < 1024) {
            return shformat.format((double) num) + "";
        } else if (num < 1048576) {
            double value = (double) num / 1024;
            return shformat.format(value) + "";
        } else if (num < 1073741824) {
            double value = (double) num / 1048576;
            return shformat.format(value) + "";
        } else {
            double value = (double) num / 1073741824;
            return shformat.format(value) + "";
        }
    }

    public static ActionTask getSharedCallback() {
        // The check and the creation happen under one lock, so two threads calling at once cannot
        // each build their own ActionTask.
        synchronized (lock) {
            if (sharedCallback == null) {
                sharedCallback = new ActionTask(11, false);
            }
            return sharedCallback;
        }
    }

    /**
     * Concatenates a secure-settings string with Build.SERIAL, hashes it, and keeps the first six
     * hex digits. If the digest algorithm is unavailable, the unhashed concatenation is returned
     * instead.
     */
    public static String getDeviceId(Activity activity) {
        String varValue = Settings.Secure.getString(activity.getContentResolver(), StringDecryptor.decrypt("") );
        varValue += android.os.Build.SERIAL;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("");
            // apply the message
            byte messageDigest[] = algorithm.digest(varValue.getBytes());
            // convert the data obtained in a hexadecimal number
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending. A single-digit
                // result is zero-padded, so byte 0x0A becomes "0a" and every byte yields exactly
                // two characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if (h.length() < 2) { hexString.append("0"); }
                hexString.append(h);
            }
            // Six characters are the hex of the first three digest bytes.
            varValue = hexString.toString().substring(0, 6);
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }

        return varValue;
    }

    public static void requestAppPermissions(Activity activity) {
        // Runs only on API levels above Lollipop. If any of the four permissions is missing, all
        // four are requested together in one call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String permission = StringDecryptor.decrypt("");
            String permission2 = StringDecryptor.decrypt("");
            String permission3 = StringDecryptor.decrypt("");
            String permission4 = StringDecryptor.decrypt("");
            if (PermissionChecker.checkPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    || PermissionChecker.checkPermission(activity, permission4) != PackageManager.PERMISSION_GRANTED
                    || PermissionChecker.checkPermission(activity, permission3) != PackageManager.PERMISSION_GRANTED
                    || PermissionChecker.checkPermission(activity, permission2) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.requestPermissions(activity, new String[] {
                        permission3, permission2, permission,
                        permission4});
            }
        }
    }

    /**
     * Returns true only if the last non-empty permission checked is granted. It stops at the first
     * denial, so ["a","b"] with "a" granted and "b" denied returns false. A null context, an empty
     * array, or an array of only null or empty entries also returns false.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        String log = StringDecryptor.decrypt("");

        boolean result = false;
        if (context != null) {
            for (String permission : permissions) {
                if (permission != null) {
                    if (!permission.equals("")) {
                        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                            result = true;
                        } else {
                            result = false;
                        }
                        Log.i(log,
                                permission + "" + result);
                        if (!result) {
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Reports through task.setResult instead of a return value. On the first ungranted permission
     * it requests the whole list and reports false. Below API 23 it always reports true.
     */
    public static void checkPermissions(Activity activity, ActionTask task,
                                        String...permission) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permission) {
                if (PermissionChecker.checkPermission(activity, p)
                        != PackageManager.PERMISSION_GRANTED) {// 权限还没授权
                    // The whole varargs array is requested, not only the missing entry p.
                    PermissionRequester.requestPermissions(activity, permission);
                    task.setResult(false);
                    return;
                }
            }
            task.setResult(true);
        } else {
            task.setResult(true);
        }

    }


    /**
     * Sets the status bar colour, then converts it from sRGB to CIE XYZ and uses Y (relative
     * luminance, 0 to 100) to choose light or dark status-bar icons.
     */
    public static void applyStatusBarColor(Activity activity, int color) {
        final Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);

        // per-thread buffer for the XYZ components
        ThreadLocal cache = ThreadLocalCache.xyzBuffer;
        // A per-thread array is reused across calls, so concurrent callers never share the same
        // buffer.
        double[] xyz = (double[]) cache.get();
        if (xyz == null) {
            xyz = new double[3];
            cache.set(xyz);
        }

        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // The buffer must hold exactly three components, X, Y and Z.
        if (xyz.length != 3) {
            String message = StringDecryptor.decrypt("");
            throw new IllegalArgumentException(message);
        }
        // The piecewise sRGB transfer function: a linear segment below 0.04045, and a 2.4 power
        // curve above it.
        double linearRed = r / 255.0;
        linearRed = linearRed < 0.04045 ? linearRed / 12.92 : Math.pow((linearRed + 0.055) / 1.055, 2.4);
        double linearGreen = g / 255.0;
        linearGreen = linearGreen < 0.04045 ? linearGreen / 12.92 : Math.pow((linearGreen + 0.055) / 1.055, 2.4);
        double linearBlue = b / 255.0;
        linearBlue = linearBlue < 0.04045 ? linearBlue / 12.92 : Math.pow((linearBlue + 0.055) / 1.055, 2.4);
        // Standard sRGB-to-XYZ matrix rows. The middle row gives Y; for white, all channels are
        // 1.0 and Y = 100 × (0.2126 + 0.7152 + 0.0722) = 100.
        xyz[0] = 100 * (0.4124 * linearRed + 0.3576 * linearGreen + 0.1805 * linearBlue);
        xyz[1] = 100 * (0.2126 * linearRed + 0.7152 * linearGreen + 0.0722 * linearBlue);
        xyz[2] = 100 * (0.0193 * linearRed + 0.1192 * linearGreen + 0.9505 * linearBlue);
        // calculate lightness
        double l = xyz[1] / 100.0;
        // Grey 128 linearises to about 0.216, so l ≈ 0.216 and the icons stay light-on-dark. White
        // gives l = 1.0 and sets the light-status-bar flag for dark icons.
        if (l >= 0.5) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * InputDialog
     */
    public static void showInputDialog(final MainActivity activity, String title, final String defaultValue) {
        // Builds a vertical layout of title, label, device id field, description and input field,
        // in that order, inside a non-cancelable AlertDialog.
        LinearLayout content = new LinearLayout(activity);
        TextView titleText = new TextView(activity);
        titleText.setText(title.concat(StringDecryptor.decrypt("")));
        content.addView(titleText);

        TextView devIdText = new TextView(activity);
        devIdText.setText(StringDecryptor.decrypt(""));
        content.addView(devIdText);
        final EditText devIdValue = new EditText(activity);
        devIdValue.setText(getDeviceId(activity));
        devIdValue.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // TYPE_NULL together with a null key listener makes the id field read-only but still
        // selectable, and a click hands it to CopyTextClickListener.
        devIdValue.setInputType(InputType.TYPE_NULL);
        devIdValue.setKeyListener(null);
        devIdValue.setTextIsSelectable(true);
        //Make devIdValue copyable
        devIdValue.setOnClickListener(new CopyTextClickListener(activity,devIdValue));
        content.addView(devIdValue);

        TextView descText = new TextView(activity);
        descText.setText(StringDecryptor.decrypt(""));
        content.addView(descText);

        final EditText text = new EditText(activity);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(text);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(10, 10, 10, 10);

        AlertDialog dialog3 = new AlertDialog.Builder(activity).create();
        dialog3.setTitle(StringDecryptor.decrypt(""));
        dialog3.setView(content);
        // The positive button's listener receives the input field, the device id field and
        // defaultValue, so it reads both fields at the moment of the click.
        dialog3.setButton(AlertDialog.BUTTON_POSITIVE, StringDecryptor.decrypt(""),
                new DropdownPopup(text, activity, devIdValue, defaultValue));
        dialog3.setButton(AlertDialog.BUTTON_NEGATIVE, StringDecryptor.decrypt(""),
                new ActionClickListener(2, activity));
        // Tapping outside cannot dismiss the dialog; it closes only through its buttons or the
        // DismissKeyListener.
        dialog3.setCancelable(false);
        dialog3.setOnKeyListener(new DismissKeyListener(1));
        dialog3.show();
    }

    public static void showMessageOnUiThread(Activity activity, String message) {
        // Hands the message to ErrorToastRunnable on the UI thread, so callers on background
        // threads can use it.
        activity.runOnUiThread(new ErrorToastRunnable(activity, message, 1));
    }

    public static void showToast(Context context, String msg) {
        try {
            // Toast creation or show can throw, for example on a thread without a Looper. The
            // catch then posts a fresh toast to the main thread and leaves the shared one
            // unchanged.
            if (toast != null) {
                toast.setText(msg);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            // e.g. a thread without a looper: the main thread shows it
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }


}
