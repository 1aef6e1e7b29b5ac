/*
 * Runs the QR scan screen. onCreate fixes portrait mode, sets up the shared CameraManager and
 * wires the back, flash and album buttons through ToolbarClickListener. The camera opens only once
 * the preview surface exists: at once in onResume when hasSurface is already set, otherwise from
 * surfaceCreated. A CaptureHandler then drives decoding on its decodeThread, which onPause stops
 * before closing the driver, so each resume starts fresh. An album pick returns through
 * onActivityResult, which resolves a file path and starts a background task behind a progress
 * dialog.
 */
package app.browser.core.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import app.browser2.R;
import app.camera.CameraManager;
import app.scan.CaptureHandler;
import app.tasks.TaskRunnable;
import app.ui.ToolbarClickListener;
import app.viewfinder.ViewfinderView;
import app.webview.WebViewHandler;

// The QR scanner: camera preview decoding, or decoding of an image picked from the album
public final class HostActivity extends Activity implements SurfaceHolder.Callback {

    public ViewfinderView viewfinderView;
    public boolean vibrateOnScan;
    public CaptureHandler captureHandler;
    public Dialog dialog;
    public WebViewHandler handler;
    /**
     * Filesystem path of the picked album image, set before the background task starts.
     */
    public String imagePath;
    /**
     * Desired torch state; applyFlash only pushes it to the camera, so set this first.
     */
    public boolean flashOn;
    /**
     * True between surfaceCreated and surfaceDestroyed; tells onResume whether the camera can be
     * opened right away.
     */
    public boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.scan_activity);
        CameraManager.init(getApplication());
        this.viewfinderView = findViewById(R.id.viewfinder_view);
        findViewById(R.id.scan_back_button).setOnClickListener(new ToolbarClickListener(this, 0));
        findViewById(R.id.scan_flash_button).setOnClickListener(new ToolbarClickListener(this, 1));
        findViewById(R.id.scan_album_button).setOnClickListener(new ToolbarClickListener(this, 2));
        this.handler = new WebViewHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // A surface kept across a pause will not fire surfaceCreated again, so the camera must be
        // opened here.
        if (this.hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.captureHandler != null) {
            // Tell the decode thread to quit before the driver closes below, so no decode runs
            // against a closed camera.
            Message.obtain(this.captureHandler.decodeThread.handler, R.id.quit).sendToTarget();
            // Waiting for the thread to end; an interrupt only stops the wait and shutdown carries
            // on.
            try {
                this.captureHandler.decodeThread.join();
            } catch (InterruptedException ignored) {
            }
            // Drops queued messages so no result reaches this activity after it pauses.
            this.captureHandler.removeCallbacksAndMessages(null);
            // Cleared so the next initCamera builds a fresh handler with a new decode thread.
            this.captureHandler = null;
        }
        CameraManager.instance.closeDriver();
    }

    public void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.instance.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            // no camera, or no permission to use it
            finish();
            return;
        }
        // After onPause this is always null, so every resume gets a new handler.
        if (this.captureHandler == null) {
            this.captureHandler = new CaptureHandler(this);
        }
    }

    public void applyFlash() {
        CameraManager.instance.setTorch(this.flashOn);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Ignores a repeated creation callback so the driver is not opened twice.
        if (!this.hasSurface) {
            this.hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.hasSurface = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK and a returned URI is handled; a cancelled pick
        // does nothing.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The URI's own path serves file: URIs; for content: URIs it is replaced below by
        // MediaStore's DATA column when found.
        this.imagePath = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                // An empty cursor leaves the URI path in place.
                if (cursor.moveToFirst()) {
                    this.imagePath = cursor.getString(0);
                }
                cursor.close();
            }
        }
        // The progress dialog is shown on the UI thread before the work moves to a new thread.
        this.dialog = ProgressDialog.show(this, null, getString(R.string.loading));
        new Thread(new TaskRunnable(1, this)).start();
    }
}
