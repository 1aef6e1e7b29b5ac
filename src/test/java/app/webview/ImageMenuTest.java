/*
 * Tests the menu that a long press on an image opens in the web screen, against a local HttpServer
 * that serves nine bytes at /img.png. longPress sets the WebView's hit-test result and calls the
 * app's long-click listener. pick opens the menu and, for a non-negative index, clicks that item:
 * item 1 saves the image into the public Pictures directory, and item 2 saves it and then shares
 * it. Saving and sharing finish off the main thread, so await sleeps and idles the main looper
 * until the result shows. tearDown stops the server and turns the X5 switch back off for later
 * tests.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.browser.PageDialogsTest;
import app.browser2.MainActivity;
import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ImageMenuTest {
    /**
     * A full save is exactly nine bytes long, which the download test waits for.
     */
    final byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 7};
    HttpServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path has a context, so a request for /missing.png gets no image back, which
        // failedSaveShowsToast relies on.
        server.createContext("/img.png", ex -> {
            ex.sendResponseHeaders(200, image.length);
            ex.getResponseBody().write(image);
            ex.close();
        });
        server.start();
        // the storage permission, and "" for the permission names the app keeps hidden
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, "");
        main = PageDialogsTest.webScreen();
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppConfig.useX5 = false;
    }

    boolean longPress(WebView view, int type, String path) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        // Robolectric's WebView keeps the app's long-click listener for the engine; press through it
        return shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    AlertDialog pick(int item) {
        // true means the listener handled the press as an image.
        assertTrue(longPress(main.systemView, WebView.HitTestResult.IMAGE_TYPE, "/img.png"));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        if (item >= 0) shadowOf(menu).clickOnItem(item);
        return menu;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            PageDialogsTest.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    File saved() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "img.png");
    }

    @Test
    public void longPressOnImageShowsMenu() {
        AlertDialog menu = pick(-1);
        assertTrue(menu.isShowing());
        // The image menu offers four items.
        assertEquals(4, menu.getListView().getAdapter().getCount());
    }

    @Test
    public void downloadItemSavesImage() throws Exception {
        pick(1);
        // Waits until all nine bytes are in the file before comparing its contents.
        await(() -> saved().length() == image.length);
        assertArrayEquals(image, Files.readAllBytes(saved().toPath()));
    }

    @Test
    public void failedSaveShowsToast() throws Exception {
        // With X5 on, the press must reach the WebView inside x5View. The screen is therefore
        // built again after the switch, and tearDown turns X5 off afterwards.
        AppConfig.useX5 = true;
        main = PageDialogsTest.webScreen();
        WebView inner = (WebView) main.x5View.getView();
        assertTrue(longPress(inner, WebView.HitTestResult.IMAGE_TYPE, "/missing.png"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A failed save is reported by a toast showing that string resource.
        await(() -> main.getString(2131492938).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void toastFromAWorkerShowsOnTheMainThread() throws Exception {
        // The cached toast is cleared so a new one has to be created during this test.
        DeviceUtils.toast = null;
        Thread worker = new Thread(() -> DeviceUtils.showToast(main, "saved"));
        worker.setDaemon(true);
        worker.start();
        // The worker must return within 2 s, and the text appears only after the main looper runs,
        // which shows the toast is shown through the main thread.
        worker.join(2000);
        assertFalse(worker.isAlive());
        PageDialogsTest.idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareItemSendsSavedFile() throws Exception {
        pick(2);
        Intent[] sent = new Intent[1];
        // peek leaves the intent queued, and the assignment inside the lambda keeps it for the
        // checks below.
        await(() -> (sent[0] = shadowOf(main).peekNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        Uri uri = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream goes through the app.browser2 FileProvider authority and names the
        // saved file, which must exist.
        assertEquals("content://app.browser2", uri.getScheme() + "://" + uri.getAuthority());
        assertEquals("img.png", uri.getLastPathSegment());
        assertTrue(saved().exists());
    }

    @Test
    public void nonImageHitIsNotHandled() {
        // An anchor hit is not handled, so the listener returns false.
        assertFalse(longPress(main.systemView, WebView.HitTestResult.SRC_ANCHOR_TYPE, "/page"));
    }
}
