/*
 * Owns the background thread that decodes frames. The constructor builds the ZXing hint table, and
 * run() gives the thread a Looper, creates the DecodeHandler on it, and then opens readyLatch.
 * CaptureHandler waits on that latch before reading handler, because handler stays null until
 * run() gets there.
 */
package app.scan;

import android.os.Looper;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import com.google.zxing.DecodeHintType;

import app.browser.core.ui.activity.HostActivity;
import app.viewfinder.ViewfinderPointCallback;

public final class DecodeThread extends Thread {

    public final HostActivity activity;
    public DecodeHandler handler;
    /**
     * Counted down once, after handler has been assigned. Waiting on it also makes that assignment
     * visible to the waiting thread.
     */
    public final CountDownLatch readyLatch;
    public final Hashtable hints;

    public DecodeThread(HostActivity host, ViewfinderPointCallback callback) {
        this.activity = host;
        this.readyLatch = new CountDownLatch(1);
        // The hints restrict decoding to 1D, QR Code and Data Matrix formats and attach the
        // viewfinder's result-point callback.
        this.hints = new Hashtable(3);
        Vector vector = new Vector();
        vector.addAll(DecodeFormats.oneDFormats);
        vector.addAll(DecodeFormats.qrCodeFormats);
        vector.addAll(DecodeFormats.dataMatrixFormats);
        this.hints.put(DecodeHintType.POSSIBLE_FORMATS, vector);
        this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback);
        blank();
    }

    public static void logDrop(String tag, String message) {
    }

    public static String blank() {
        return "";
    }

    @Override
    public final void run() {
        Looper.prepare();
        // The handler is built here so that it binds to this thread's Looper rather than the UI
        // thread's.
        this.handler = new DecodeHandler(activity, this.hints);
        this.readyLatch.countDown();
        // Runs until DecodeHandler receives quit.
        Looper.loop();
        blank();
    }
}
