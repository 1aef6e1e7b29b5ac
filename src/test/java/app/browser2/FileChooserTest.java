/*
 * Checks how the web screen answers a page's file input. The chrome client's onShowFileChooser
 * shows a dialog whose items start either a picker or the camera. The result, or a cancel, is
 * delivered exactly once to the page's ValueCallback, which here collects into delivered. answer
 * takes the next started-for-result intent, checks its request code and feeds the result back to
 * the activity. The last test follows the permission-result path instead: a partial refusal offers
 * a retry that requests every required permission again, and declining the retry finishes the
 * activity.
 */
package app.browser2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.StartApp;
import app.browser.PageDialogsTest;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

    private final List<Uri[]> delivered = new ArrayList<>();
    private MainActivity main;

    /** A page's file input on the web screen; returns the chooser dialog. */
    private AlertDialog openChooser() throws Exception {
        main = PageDialogsTest.webScreen();
        // Null deliveries are kept too, so the tests can count deliveries as well as read them.
        ValueCallback<Uri[]> callback = delivered::add;
        shadowOf((WebView) main.systemView).getWebChromeClient().onShowFileChooser(main.systemView, callback, null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void answer(int requestCode, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(main).receiveResult(request.intent, resultCode, data);
    }

    @Test
    public void pickerResultDeliversThePickedUri() throws Exception {
        // Item 1 starts the picker with request code 10000, and the returned data URI is passed on
        // as a one-element array.
        shadowOf(openChooser()).clickOnItem(1);
        Uri picked = Uri.parse("content://media/external/images/7");
        answer(10000, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, delivered.get(0));
    }

    @Test
    public void cameraCapturesToAFileProviderUriAndDeliversIt() throws Exception {
        // Item 0 prepares a content URI under the app's own package authority for the camera to
        // write to. Request 11 with no data still delivers that prepared URI.
        shadowOf(openChooser()).clickOnItem(0);
        assertEquals("content", main.camUri.getScheme());
        assertEquals(main.getPackageName(), main.camUri.getAuthority());
        answer(11, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {main.camUri}, delivered.get(0));
    }

    @Test
    public void cancellingDeliversNull() throws Exception {
        // Cancelling must deliver null exactly once and leave uploadCallback cleared.
        openChooser().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delivered.size());
        assertEquals(null, delivered.get(0));
        assertTrue(main.uploadCallback == null);
    }

    @Test
    public void refusedPermissionIsOfferedAgainOrLeaves() throws Exception {
        main = (MainActivity) StartApp.launch();
        // In the results array, 0 is granted and -1 is denied, so here the second permission is
        // refused.
        main.onRequestPermissionsResult(1, MainActivity.requiredPermissions, new int[] {0, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The retry requests the whole required list again, not only the refused entry.
        assertEquals(MainActivity.requiredPermissions.length, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        main.onRequestPermissionsResult(1, MainActivity.requiredPermissions, new int[] {-1, 0});
        // A second refusal, declined with the negative button, ends the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
