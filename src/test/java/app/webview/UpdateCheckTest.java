/*
 * Robolectric tests for the update check that MainActivity runs at startup, and for its dialogs.
 * start stores the address in the static AppConfig.updateUrl before building the activity, so
 * every test calls it first. The first test serves one fixed reply from a local server and waits
 * for the check's thread to end; the others drive a click listener and a key listener directly.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import app.browser.UpdateDialogClickListener;
import app.browser2.MainActivity;
import app.config.AppConfig;

/** Issue 9. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static MainActivity start(String url) {
        AppConfig.updateUrl = url;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The version tag is hidden (""): the answer parses, the tag "" finds no element, the catch ends the run. */
    @Test(timeout = 20000)
    public void startFetchesTheConfiguredAddressAndEndsWithoutADialog() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back when the address is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.xml", x -> {
            byte[] answer = "x<update><version>99</version></update>".getBytes();
            x.sendResponseHeaders(200, answer.length);
            x.getResponseBody().write(answer);
            x.close();
            // Counted down only after the exchange is closed, so a passed await means the whole
            // reply was sent.
            asked.countDown();
        });
        server.start();
        start("http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml");
        // Baseline for the last assertion: whatever dialog is newest right after startup.
        AlertDialog activation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        // Polls every 20 ms until no live thread's stack mentions UpdateChecker, so the assertion
        // below cannot run before the check could show a dialog.
        while (Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> Arrays.toString(t.getStackTrace()).contains("UpdateChecker"))) {
            Thread.sleep(20);
        }
        server.stop(0);
        assertSame(activation, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateButtonOpensTheUpdateAddress() {
        MainActivity main = start("http://127.0.0.1:1/");
        String url = "http://127.0.0.1:1/app.apk";
        // -1 is the value of DialogInterface.BUTTON_POSITIVE.
        new UpdateDialogClickListener(new UpdateChecker(false, main, url), url, 1)
                .onClick(ShadowAlertDialog.getLatestAlertDialog(), -1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void backKeyDoesNotDismissADialogWithDismissKeyListener() {
        MainActivity main = start("http://127.0.0.1:1/");
        AlertDialog dialog = new AlertDialog.Builder(main).create();
        dialog.setOnKeyListener(new DismissKeyListener(0));
        dialog.show();
        // Runs the work that show posted to the paused main looper before keys are sent.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = dialog.getWindow().getDecorView();
        // A dialog hands each key to its OnKeyListener before its own back handling, so this holds
        // only if the listener consumes both events.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
    }
}
