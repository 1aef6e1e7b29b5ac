/*
 * Tests the QR scanning screen, HostActivity, against Robolectric's camera. open registers a
 * subscriber on the app's event bus, builds the activity and fires surfaceCreated so the preview
 * starts; close pauses the activity and unregisters. frame draws a zxing QR code into the Y plane
 * of a white, preview-sized buffer. invokePreviewCallback hands that frame to the decoder, whose
 * thread answers later, so await polls while running the main looper. Decoded text arrives as a
 * bus event that posted collects. Album picks go through pick, which writes a PNG to disk and
 * returns its URI as an activity result.
 */
package app.scan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import app.actions.EventBusHolder;
import app.browser.core.ui.activity.HostActivity;
import app.browser2.MainActivity;
import app.browser2.R;
import app.camera.CameraManager;
import app.camera.FramePreviewCallback;
import app.config.AppConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Copy-on-write, because the decode side may post events while the test thread reads the list.
     */
    private final List<String> posted = new CopyOnWriteArrayList<>();
    /**
     * Only events whose what is 33221 are collected.
     */
    private final EventBusHolder.Subscriber subscriber = e -> { if (e.what == 33221) posted.add(e.content); };
    private ActivityController<HostActivity> controller;
    private HostActivity host;

    @Before
    public void open() {
        EventBusHolder.getInstance().register(subscriber);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        host = controller.get();
        SurfaceView surface = host.findViewById(R.id.preview_view);
        // Fires surfaceCreated by hand on every callback registered on the fake holder, so the
        // screen carries on as if its preview surface had appeared.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
    }

    @After
    public void close() {
        controller.pause();
        EventBusHolder.getInstance().unregister(subscriber);
    }

    static BitMatrix qr(String text, int side) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
    }

    // a white Y plane of the preview size, with the code in its middle
    static byte[] frame(String text) throws Exception {
        Point size = CameraManager.instance.configManager.cameraResolution;
        // A Y plane plus half as much again: at 640×480 that is 307200 + 153600 = 460800 bytes,
        // all white at first.
        byte[] data = new byte[size.x * size.y * 3 / 2];
        java.util.Arrays.fill(data, (byte) 255);
        // A null text gives a 1×1 matrix with nothing set, so the frame stays blank.
        BitMatrix m = text == null ? new BitMatrix(1) : qr(text, 200);
        // Centres the code: a 200-wide code on a 640-wide preview starts at left = 220.
        int left = (size.x - m.getWidth()) / 2, top = (size.y - m.getHeight()) / 2;
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) data[(top + y) * size.x + left + x] = 0;
        return data;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms, about 5 s, in all.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void previewFrameWithCodeIsLoadedByMainScreen() throws Exception {
        AppConfig.updateUrl = "http://127.0.0.1:1/";
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Message 1 builds the web screen, so systemView exists by the time the scanned address
        // arrives.
        main.delayHandler.sendEmptyMessage(1);
        shadowOf(CameraManager.camera).invokePreviewCallback(frame("https://example.com/scanned"));
        await(() -> !posted.isEmpty());
        assertEquals("https://example.com/scanned", posted.get(0));
        assertEquals("https://example.com/scanned", shadowOf((WebView) main.systemView).getLastLoadedUrl());
        // A successful decode also finishes the scan screen.
        assertTrue(host.isFinishing());
        screen.destroy();
    }

    @Test
    public void frameWithoutCodeAsksForNextFrame() throws Exception {
        FramePreviewCallback callback = CameraManager.instance.previewCallback;
        shadowOf(CameraManager.camera).invokePreviewCallback(frame(null));
        // Straight after a frame with no code the callback holds no handler. Once decoding fails,
        // it is given the decode thread's handler again to ask for the next frame.
        assertNull(callback.handler);
        await(() -> callback.handler != null);
        assertSame(host.captureHandler.decodeThread.handler, callback.handler);
        assertFalse(host.isFinishing());
    }

    // picks an image through the album button (request 100) and waits for the answer
    private void pick(String text) throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // A null text gives an empty 300×300 matrix and an all-white image.
        BitMatrix m = text == null ? new BitMatrix(300) : qr(text, 300);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File file = new File(host.getCacheDir(), "picked.png");
        ImageIO.write(image, "png", file);
        // The album button starts an activity for a result. The file URI comes back as its data,
        // and the screen records its path in imagePath before decoding.
        host.findViewById(R.id.scan_album_button).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(file.getPath(), host.imagePath);
        // Both outcomes finish the screen, so this same wait serves both tests.
        await(host::isFinishing);
    }

    @Test
    public void pickedImageWithCodeIsAnswered101() throws Exception {
        pick("HELLO 101");
        assertNull(ShadowToast.getLatestToast());
        // A code found in the picked image is posted once and shows no toast; when no code is
        // found, the following test expects a toast and nothing posted.
        assertEquals(List.of("HELLO 101"), posted);
    }

    @Test
    public void pickedImageWithoutCodeIsAnswered102() throws Exception {
        pick(null);
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(posted.isEmpty());
    }

    @Test
    public void flashButtonTogglesTorch() {
        View flash = host.findViewById(R.id.scan_flash_button);
        // Each click flips the camera's flash mode between torch and off.
        flash.performClick();
        assertEquals("torch", CameraManager.camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals("off", CameraManager.camera.getParameters().getFlashMode());
    }
}
