/*
 * Runs the browser's main screen under Robolectric with the X5 engine switched on, and checks that
 * the screen builds, loads the home address and colours the status bar from the rendered page.
 * setUp resets the static AppConfig fields, because they outlive a single test. x5Screen launches
 * the screen and drives its delay handler with message 1 to build the web view.
 * pageFinishedWithColour passes a page of one solid colour through the X5 client's onPageFinished,
 * then reads back the bar colour and the light-icon flag.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.StartApp;
import app.browser2.BrowserActivity;
import app.browser2.MainActivity;
import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class X5EngineTest {

    @Before
    public void setUp() {
        AppConfig.useX5 = true;
        AppConfig.pullToRefresh = false;
        AppConfig.homeUrl = "https://home.test/";
        // An empty statusBarColor lets the tests observe the bar taking the colour of the page.
        AppConfig.statusBarColor = "";
    }

    private MainActivity x5Screen() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        // Message 1 builds the web screen; idling the main looper runs it now, so x5View exists
        // when this returns.
        main.delayHandler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void messageOneBuildsTheX5ScreenAndLoadsHome() throws Exception {
        MainActivity main = x5Screen();
        assertEquals(main.findViewById(2131230904), main.x5View);
        assertEquals("https://home.test/", shadowOf((WebView) main.x5View.getView()).getLastLoadedUrl());
    }

    private int pageFinishedWithColour(MainActivity main, int colour) {
        Bitmap rendered = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        rendered.eraseColor(colour);
        // Overriding getDrawingCache gives the client a 200×20 bitmap of one colour, so any pixel
        // it samples has exactly that colour.
        com.tencent.smtt.sdk.WebView page = new com.tencent.smtt.sdk.WebView(main) {
            @Override
            public Bitmap getDrawingCache() {
                return rendered;
            }
        };
        main.x5View.getWebViewClient().onPageFinished(page, "https://home.test/");
        assertEquals(colour, main.getWindow().getStatusBarColor());
        // The mask is non-zero only when the screen chose dark icons on a light bar.
        return main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    @Test
    public void pageColourSetsTheStatusBarAndItsIcons() throws Exception {
        MainActivity main = x5Screen();
        // A near-white page must set the flag. The dark rgb(20,30,60) page then must clear it
        // again on the same window, which shows the flag is removed and not merely never set.
        assertNotEquals(0, pageFinishedWithColour(main, Color.rgb(250, 250, 240)));
        assertEquals(0, pageFinishedWithColour(main, Color.rgb(20, 30, 60)));
    }

    @Test
    public void browserActivityStartsFromAnIntentAndLoads() {
        // Built from the default intent Robolectric supplies; any loaded URL is accepted.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        assertNotNull(shadowOf((WebView) activity.webView.getView()).getLastLoadedUrl());
    }
}
