/*
 * Starts the app the way a launcher would, under Robolectric, and prints the visible named views,
 * their texts, and any dialog message. launch prepares external storage and the download provider,
 * finds the launcher activity through the package manager, drives it through its start-up
 * lifecycle, and then runs pending main-thread work. Other tests call launch to get a live screen.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownloadProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Starts the app through its launcher intent under Robolectric and prints what the screen shows (README: start). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Launches the activity that the manifest's launcher intent names, with the main looper run. */
    public static Activity launch() throws ClassNotFoundException {
        // What a device does at the app's start: public Pictures lies inside the external storage, whose free space
        // StatFs tells, and the manifest's providers are created (androidx's FileProvider is left to first use)
        File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Registers the host disk's total, free and usable space, in blocks, as what StatFs
        // reports for that folder.
        ShadowStatFs.registerStats(storage, blocks(storage.getTotalSpace()), blocks(storage.getFreeSpace()),
                blocks(storage.getUsableSpace()));
        // Creates and attaches OkDownload's content provider, since Robolectric does not do that
        // here on its own.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        // Returns null when the manifest declares no launcher activity, which would make the next
        // line throw.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // Runs whatever those lifecycle steps posted to the main looper, so the returned screen
        // has settled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Divides bytes by BLOCK_SIZE and caps the result at Integer.MAX_VALUE, so a huge disk cannot
     * wrap to a negative count when cast to int.
     */
    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        // Reports the newest dialog only while it is still showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        }
    }

    private static void print(View view, String indent) {
        // A view without an id has a non-positive id, so it gets an empty name instead of a
        // resource lookup that would throw.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // A visible view is printed only if it is a TextView or has a resource name. Views that
        // are not visible are skipped together with all their children.
        if (view.getVisibility() == View.VISIBLE && (view instanceof TextView || !name.isEmpty())) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level deeper is indented by two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
