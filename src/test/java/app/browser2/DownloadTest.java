/*
 * Drives the download flow of the main screen end to end against a local HttpServer, which serves
 * one fixed MiB of random bytes and honours byte ranges. offer hands a link to the system
 * WebView's download listener and confirms the dialog, after which the toolbar shows progress.
 * until runs main-looper work while the download threads run, and saved reads the finished file
 * from the public Pictures directory for a byte-for-byte comparison. The release latch holds
 * "/slow" responses mid-stream, so a test can pause or close a running transfer. tearDown always
 * counts the latch down, so no server thread stays parked.
 */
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

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import app.browser.JsBridge;
import app.browser.PageDialogsTest;
import app.dialog.Constants;

/** Issue 7. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final byte[] body = new byte[1 << 20];
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Seeding with 7 makes every run serve identical bytes.
        new Random(7).nextBytes(body);
        // Port 0 takes any free port, which offer reads back. The cached pool serves several range
        // requests at once while one of them is held.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        main = PageDialogsTest.webScreen();
    }

    /**
     * A file server of the body and its byte ranges. An answer from the first half pauses after its first 64 KiB, so
     * that the later block ends first (okdownload can leave a block's thread parked for good when two end at once);
     * on "/slow" paths it waits there until the test releases it.
     */
    private void serve(HttpExchange x) throws IOException {
        String range = x.getRequestHeaders().getFirst("Range");
        int from = 0, to = body.length - 1;
        if (range != null) {
            // Parses "bytes=from-to". The -1 limit keeps a trailing empty end, so "bytes=524288-"
            // gives ["524288", ""] and to stays at the last byte, 1048575.
            String[] ends = range.substring("bytes=".length()).split("-", -1);
            from = Integer.parseInt(ends[0]);
            to = ends[1].isEmpty() ? to : Integer.parseInt(ends[1]);
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        // The length counts both ends: the whole body gives 1048575 + 1 - 0 = 1048576 bytes.
        x.sendResponseHeaders(range == null ? 200 : 206, to + 1 - from);
        // A range starting at 0 first writes min(to + 1, 65536) bytes. A range starting at 524288
        // or later gets held = to + 1 and is written in one go, with no pause.
        int held = from < body.length / 2 ? Math.min(to + 1, from + (64 << 10)) : to + 1;
        try (OutputStream out = x.getResponseBody()) {
            out.write(body, from, held - from);
            out.flush();
            if (held <= to) {
                // Other paths wait 0 seconds, so only the 300 ms sleep delays them. "/slow" paths
                // wait for release, or at most 20 s.
                release.await(x.getRequestURI().getPath().startsWith("/slow") ? 20 : 0, TimeUnit.SECONDS);
                Thread.sleep(300);
                out.write(body, held, to + 1 - held);
            }
        } catch (InterruptedException ignored) {
        }
    }

    @After
    public void tearDown() {
        // Counting down before stopping frees any handler still waiting on the latch.
        release.countDown();
        server.stop(0);
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s, each running queued main-thread work; the
        // assertion fails if the condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void offer(String path) {
        shadowOf((WebView) main.systemView).getDownloadListener().onDownloadStart(
                "http://127.0.0.1:" + server.getAddress().getPort() + path, "", "", "", 0);
        // Button -1 is the positive one; confirming starts the download, and the toolbar must be
        // visible straight away.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        assertEquals(View.VISIBLE, main.toolbarView.getVisibility());
    }

    private static byte[] saved(String name) throws IOException {
        return Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory(DIRECTORY_PICTURES), name).toPath());
    }

    @Test
    public void linkDownloadWritesTheServedBytesIntoPictures() throws Exception {
        offer("/a.bin");
        // The toolbar hides when the download ends, so GONE marks completion.
        until(() -> main.toolbarView.getVisibility() == View.GONE);
        assertArrayEquals(body, saved("a.bin"));
    }

    @Test
    public void pauseThenDownloadAgainWritesTheWholeFile() throws Exception {
        offer("/slow.bin");
        // The status text gains a "/" once progress is shown, while the slow response is still
        // held.
        until(() -> main.downloadStatus.getText().toString().contains("/"));
        main.actionButton.performClick();
        // The action button cancels the running task, and the menu button must then be enabled to
        // start it again.
        until(() -> "CANCELED".contentEquals(main.downloadStatus.getText()));
        assertTrue(main.menuButton.isEnabled());
        // Releasing first means the new request passes the latch at once instead of waiting 20 s.
        release.countDown();
        main.menuButton.performClick();
        until(() -> main.toolbarView.getVisibility() == View.GONE);
        assertArrayEquals(body, saved("slow.bin"));
    }

    @Test
    public void closeButtonCancelsARunningDownload() throws Exception {
        offer("/slow.bin");
        until(() -> main.downloadStatus.getText().toString().contains("/"));
        // Closing hides the toolbar at once, while the CANCELED status arrives later from the
        // download threads.
        main.closeButton.performClick();
        assertEquals(View.GONE, main.toolbarView.getVisibility());
        until(() -> "CANCELED".contentEquals(main.downloadStatus.getText()));
    }

    @Test
    public void downloadedFileDialogOpensTheFileThroughFileProvider() throws Exception {
        File file = Files.write(new File(main.getFilesDir(), "a.txt").toPath(), body).toFile();
        // The positive button of the dialog opened for the file must start an activity whose data
        // is the FileProvider URI under authority app.browser2.
        Constants.handleDownloadedFile(main, file);
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        assertEquals(FileProvider.getUriForFile(main, "app.browser2", file),
                shadowOf(main).getNextStartedActivity().getData());
    }

    /** The hidden permission name is "": ActivityCompat refuses to request it, DownloadTask2 toasts its error. */
    @Test
    public void jsBridgeDownStopsAtTheHiddenPermissionRequest() throws Exception {
        JsBridge bridge = (JsBridge) shadowOf((WebView) main.systemView).getJavascriptInterface("");
        AlertDialog activation = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog captured before the call must still be the latest afterwards, and the only
        // visible result is an empty toast.
        bridge.down("data:text/plain;base64,aGk=", "a.txt");
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertSame(activation, ShadowAlertDialog.getLatestAlertDialog());
    }
}
