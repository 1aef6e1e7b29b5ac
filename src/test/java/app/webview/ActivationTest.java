/*
 * Tests the activation dialog that MainActivity shows on a fresh start. setUp confirms the first
 * dialog with button -1, the positive one, which brings up the input dialog. That dialog's content
 * is a LinearLayout read by child index: child 2 shows the device id and child 4 takes the code.
 * The tests follow the cancel path through to finishing the app, and check what the confirm path
 * and a tap on the id throw with the strings as they stand. Work posted by a click runs only when
 * the main looper is idled.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import app.browser2.MainActivity;
import app.config.AppConfig;

/** Issue 10. Hidden strings: the digest "" does not exist, the base date "" does not parse. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private MainActivity main;
    private AlertDialog input;

    @Before
    public void setUp() {
        AppConfig.updateUrl = "http://127.0.0.1:1/";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(ShadowAlertDialog.getLatestAlertDialog(), -1);
        input = ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Clicks post their work, so idling runs it before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field(int index) {
        return (EditText) ((LinearLayout) shadowOf(input).getView()).getChildAt(index);
    }

    @Test
    public void freshStartOffersActivationWithThisDevicesIdAndLoadsNoSite() {
        assertTrue(input.isShowing());
        // The id shown must equal DeviceUtils.getDeviceId for this device, and no web view exists
        // yet.
        assertEquals(DeviceUtils.getDeviceId(main), field(2).getText().toString());
        assertNull(main.systemView);
    }

    @Test
    public void cancelShowsTheMessageWhoseButtonClosesTheApp() {
        // -2 is the negative button. Cancelling brings up a separate message dialog, and that
        // dialog's own negative button finishes the activity.
        click(input, -2);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(input, message);
        assertTrue(message.isShowing());
        click(message, -2);
        assertTrue(main.isFinishing());
    }

    /** Six characters: MessageDigest.getInstance("") throws, the expected code stays null. */
    @Test
    public void wrongCodeEndsInANullExpectedCode() {
        field(4).setText("123456");
        // The click only posts the check, so the exception surfaces when the looper runs it, not
        // during the click.
        input.getButton(-1).performClick();
        assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    /** Longer codes carry an expiry counted from the date "", which new Date("") refuses. */
    @Test
    public void expiredCodeEndsAtTheUnparsableBaseDate() {
        field(4).setText("12345600");
        input.getButton(-1).performClick();
        assertThrows(IllegalArgumentException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    /** The clipboard service is asked for by the hidden name "": none comes back. */
    @Test
    public void tappingTheIdAsksForTheClipboardByItsHiddenName() {
        // The tap throws directly, and the clipboard stays empty afterwards.
        assertThrows(NullPointerException.class, () -> field(2).performClick());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
    }
}
