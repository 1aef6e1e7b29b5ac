package app.browser2;

import static android.os.Environment.DIRECTORY_PICTURES;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import app.browser.JsBridge;
import app.browser.core.SystemDownloadListener;
import app.config.AppConfig;
import app.dialog.Constants;

/** Issue 7. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final byte[] body = "served bytes".getBytes();
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppConfig.updateUrl = "http://127.0.0.1:1/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", x -> {
            boolean slow = x.getRequestURI().getPath().startsWith("/slow");
            x.sendResponseHeaders(200, slow ? 1 << 20 : body.length);
            x.getResponseBody().write(body);
            x.getResponseBody().flush();
            try { release.await(slow ? 20 : 0, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            x.close();
        });
        server.start();
        Robolectric.setupContentProvider(OkDownloadProvider.class); // what the manifest's provider does on a device
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void offer(String path) {
        new SystemDownloadListener(main).onDownloadStart(
                "http://127.0.0.1:" + server.getAddress().getPort() + path, "", "", "", 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        assertEquals(View.VISIBLE, main.toolbarView.getVisibility());
    }

    @Test
    public void linkDownloadWritesTheServedBytesIntoPictures() throws Exception {
        offer("/a.bin");
        until(() -> main.toolbarView.getVisibility() == View.GONE);
        File file = new File(Environment.getExternalStoragePublicDirectory(DIRECTORY_PICTURES), "a.bin");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void closeButtonCancelsARunningDownload() throws Exception {
        offer("/slow.bin");
        until(() -> main.downloadStatus.getText().toString().contains("/"));
        main.closeButton.performClick();
        assertEquals(View.GONE, main.toolbarView.getVisibility());
        until(() -> "CANCELED".contentEquals(main.downloadStatus.getText()));
    }

    @Test
    public void downloadedFileDialogOpensTheFileThroughFileProvider() throws Exception {
        File file = Files.write(new File(main.getFilesDir(), "a.txt").toPath(), body).toFile();
        Constants.handleDownloadedFile(main, file);
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        assertEquals(FileProvider.getUriForFile(main, "app.browser2", file),
                shadowOf(main).getNextStartedActivity().getData());
    }

    /** The hidden permission name is "": ActivityCompat refuses to request it, DownloadTask2 toasts its error. */
    @Test
    public void jsBridgeDownStopsAtTheHiddenPermissionRequest() throws Exception {
        main.delayHandler.sendEmptyMessage(1);
        idle();
        JsBridge bridge = (JsBridge) shadowOf((WebView) main.systemView).getJavascriptInterface("");
        AlertDialog activation = ShadowAlertDialog.getLatestAlertDialog();
        bridge.down("data:text/plain;base64,aGk=", "a.txt");
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertSame(activation, ShadowAlertDialog.getLatestAlertDialog());
    }
}
