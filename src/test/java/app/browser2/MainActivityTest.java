/*
 * Exercises the main screen with the system WebView: launch before activation, text-zoom repair,
 * address entry, page callbacks reaching the address bar and buttons, routing links by scheme,
 * pull-to-refresh and clipboard clearing. setUp resets the static AppConfig fields before each
 * test and points updateUrl at port 1 on localhost. Most tests build the screen with webScreen,
 * drive the WebView's client and chrome client through Robolectric's ShadowWebView, and read back
 * what the activity did.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.browser.PageDialogsTest.webScreen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import app.StartApp;
import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppConfig.homeUrl = "https://home.test/";
        AppConfig.pullToRefresh = false;
        AppConfig.longPressAllowed = true;
        AppConfig.internalUrlPatterns = "";
        AppConfig.updateUrl = "http://127.0.0.1:1/";
    }

    private static ShadowWebView web(MainActivity main) {
        return shadowOf((WebView) main.systemView);
    }

    @Test
    public void launcherStartShowsTheMainLayoutAndNoSiteBeforeActivation() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        assertNotNull(main.findViewById(R.id.url_edit_text));
        assertNull(main.systemView);
        // Before activation no web view is built, and the activation dialog is the one showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void messageOneLoadsTheHomeAddressInTheSystemWebView() throws Exception {
        MainActivity main = webScreen();
        assertEquals(main.findViewById(2131230905), main.systemView);
        assertEquals("https://home.test/", web(main).getLastLoadedUrl());
        assertNotNull(web(main).getJavascriptInterface(""));
    }

    @Test
    public void storedTextZoomBelowFiftyIsResetAndSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 4 is MODE_MULTI_PROCESS; 30 is stored where the app keeps the zoom. Nulling the
        // cached DeviceUtils.sharedPreferences makes the screen open the file again, and the
        // asserts show a value below 50 becomes 100 and is written back.
        context.getSharedPreferences("", 4).edit().putInt("", 30).commit();
        app.webview.DeviceUtils.sharedPreferences = null;
        MainActivity main = webScreen();
        assertEquals(100, main.systemView.getSettings().getTextZoom());
        assertEquals(100, context.getSharedPreferences("", 4).getInt("", 0));
    }

    @Test
    public void enterInTheAddressBarLoadsTheTypedAddress() throws Exception {
        MainActivity main = webScreen();
        main.urlEditText.setText("example.test/page");
        main.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://example.test/page", web(main).getLastLoadedUrl());
    }

    @Test
    public void pageFinishedAndTitleReachTheAddressBarAndNavButtons() throws Exception {
        MainActivity main = webScreen();
        // canGoBack is set before onPageFinished, because the back button's state is taken during
        // that callback.
        web(main).setCanGoBack(true);
        web(main).getWebViewClient().onPageFinished(main.systemView, "https://home.test/");
        assertTrue(main.backButton.isEnabled());
        // Finishing a page also queues message 0 on the delay handler.
        assertTrue(main.delayHandler.hasMessages(0));
        web(main).getWebChromeClient().onReceivedTitle(main.systemView, "Home page");
        assertEquals("Home page", main.urlEditText.getText().toString());
    }

    @Test
    public void linksAreRoutedByScheme() throws Exception {
        MainActivity main = webScreen();
        // An https link stays in the WebView (false). A mailto link is taken over (true) and
        // started as an activity carrying the same data string.
        assertFalse(web(main).getWebViewClient().shouldOverrideUrlLoading(main.systemView, "https://home.test/a"));
        assertTrue(web(main).getWebViewClient().shouldOverrideUrlLoading(main.systemView, "mailto:someone@home.test"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("mailto:someone@home.test", started.getDataString());
    }

    @Test
    public void pullToRefreshReloadsAndCompletes() throws Exception {
        AppConfig.pullToRefresh = true;
        MainActivity main = webScreen();
        // With pull-to-refresh on, the web view sits inside this frame and carries a different
        // view id than in the other tests.
        PtrClassicFrameLayout frame = main.findViewById(2131230865);
        assertEquals(main.findViewById(2131230907), main.systemView);
        // mPtrHandler is private in PtrFrameLayout; reflection reaches it to begin a refresh
        // without a touch gesture.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web(main).getReloadInvocations());
        // Exactly one reload, and the refresh has already completed once the looper is idle.
        assertFalse(frame.isRefreshing());
    }

    @Test
    public void withLongPressOffTheClipboardIsCleared() throws Exception {
        AppConfig.longPressAllowed = false;
        MainActivity main = webScreen();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "secret"));
        // Clearing runs on a delay, so 2.1 s of looper time is advanced for it to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(clipboard.hasPrimaryClip());
    }
}
