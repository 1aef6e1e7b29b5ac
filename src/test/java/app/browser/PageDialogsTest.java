/*
 * Robolectric tests of the main screen's web dialogs and related helpers. They cover JS alert and
 * confirm buttons reaching the JsResult, a full-screen video being shown over the decor and
 * removed, a blocked full screen being refused, the event bus delivering a posted event, camera
 * requests being denied without the app's permission in both engines, hasPermissions needing every
 * permission, and an X5 geolocation OK allowing the origin. Each test launches its own screen
 * through webScreen.
 */
package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.StartApp;
import app.actions.EventBusHolder;
import app.browser2.MainActivity;
import app.config.AppConfig;
import app.webview.DeviceUtils;
import app.webview.MessageEvent;
import browser.X5ChromeClient;

@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    /**
     * AppConfig fields are static, so a flag left set would leak into the next test run in the
     * same process.
     */
    @After
    public void reset() {
        AppConfig.fullscreenBlocked = false;
        AppConfig.useX5 = false;
    }

    /** The launcher start, then on behind the activation dialog with message 1. */
    public static MainActivity webScreen() throws Exception {
        // Points the update check at the local machine, so the test does not depend on any remote
        // server.
        AppConfig.updateUrl = "http://127.0.0.1:1/";
        MainActivity main = (MainActivity) StartApp.launch();
        // Sent after launch so the handler already exists; idle then processes it on the main
        // looper.
        main.delayHandler.sendEmptyMessage(1);
        idle();
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button on the newest dialog, then runs the main looper so the work the click
     * posted finishes before the asserts.
     */
    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private BrowserChromeClient chrome() throws Exception {
        // Launches a fresh screen on every call and reads back the chrome client given to its
        // system web view.
        return (BrowserChromeClient) shadowOf(webScreen().systemView).getWebChromeClient();
    }

    @Test
    public void alertOkConfirmsResult() throws Exception {
        Boolean[] result = new Boolean[1];
        // The receiver records getResult, which becomes true once the OK button confirms the
        // result.
        chrome().onJsAlert(null, "http://127.0.0.1/", "hi", new JsResult(r -> result[0] = r.getResult()));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(true, result[0]);
    }

    @Test
    public void confirmCancelCancelsResult() throws Exception {
        JsResult result = new JsResult(r -> { });
        chrome().onJsConfirm(null, "http://127.0.0.1/", "sure?", result);
        click(AlertDialog.BUTTON_NEGATIVE);
        // wasCancelled is Robolectric's record that cancel was called on this result.
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void customViewShowsOverDecorAndHides() throws Exception {
        BrowserChromeClient chrome = chrome();
        MainActivity main = (MainActivity) chrome.host.activity;
        View video = new View(main);
        int[] hidden = new int[1];
        // The lambda counts how many times the custom view callback reports the view as hidden.
        chrome.onShowCustomView(video, () -> hidden[0]++);
        // While the video is showing, it hangs on the decor view and the page's web view is
        // hidden.
        assertSame(main.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, main.systemView.getVisibility());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, main.systemView.getVisibility());
        // Hiding must detach the video, bring the web view back, and call the hidden callback
        // exactly once.
        assertEquals(1, hidden[0]);
    }

    @Test
    public void blockedFullscreenIsRefused() throws Exception {
        AppConfig.fullscreenBlocked = true;
        BrowserChromeClient chrome = chrome();
        View video = new View(chrome.host.activity);
        int[] hidden = new int[1];
        // With full screen blocked, the view is never attached, and the callback is told straight
        // away that it is hidden.
        chrome.onShowCustomView(video, () -> hidden[0]++);
        assertNull(video.getParent());
        assertEquals(1, hidden[0]);
    }

    @Test
    public void postedEventReachesSubscriber() {
        MessageEvent[] got = new MessageEvent[1];
        EventBusHolder.Subscriber subscriber = e -> got[0] = e;
        EventBusHolder.getInstance().register(subscriber);
        MessageEvent event = new MessageEvent(33221);
        event.content = "scanned";
        EventBusHolder.getInstance().post(event);
        // The subscriber is removed before the assert, so a failure leaves nothing on the shared
        // bus. got[0] being set by then shows that post delivers synchronously.
        EventBusHolder.getInstance().unregister(subscriber);
        assertSame(event, got[0]);
    }

    @Test
    public void cameraRequestIsRefusedWithoutTheAppsPermission() throws Exception {
        // Only video capture is requested, and this test never grants CAMERA, so both engines are
        // expected to deny.
        String[] wanted = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        String[] answer = new String[2];
        chrome().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("http://127.0.0.1/"); }
            public String[] getResources() { return wanted; }
            public void grant(String[] resources) { answer[0] = "granted"; }
            public void deny() { answer[0] = "denied"; }
        });
        // The second screen is launched with X5 on, so its x5View carries an X5ChromeClient.
        AppConfig.useX5 = true;
        X5ChromeClient x5 = (X5ChromeClient) webScreen().x5View.getWebChromeClient();
        x5.onPermissionRequest(new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("http://127.0.0.1/"); }
            public String[] getResources() { return wanted; }
            public void grant(String[] resources) { answer[1] = "granted"; }
            public void deny() { answer[1] = "denied"; }
        });
        // Runs work queued on the main looper, so an answer posted there is in place before the
        // check.
        idle();
        assertArrayEquals(new String[] {"denied", "denied"}, answer);
    }

    @Test
    public void hasPermissionsNeedsEveryOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Only CAMERA is granted, so a request that also needs RECORD_AUDIO must fail.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(DeviceUtils.hasPermissions(app, new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}));
        assertTrue(DeviceUtils.hasPermissions(app, new String[] {Manifest.permission.CAMERA}));
    }

    @Test
    public void x5GeolocationOkAllowsOrigin() throws Exception {
        AppConfig.useX5 = true;
        X5ChromeClient chrome = (X5ChromeClient) webScreen().x5View.getWebChromeClient();
        Object[] answer = new Object[2];
        // Records the origin and the allow flag passed to the callback; the retain flag is not
        // checked.
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> {
            answer[0] = origin;
            answer[1] = allow;
        });
        click(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new Object[] {"http://127.0.0.1", true}, answer);
    }
}
