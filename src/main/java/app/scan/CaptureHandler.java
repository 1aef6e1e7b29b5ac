/*
 * Runs the UI-thread side of a barcode scan. It starts a DecodeThread and the camera preview,
 * sends camera frames to the decode thread, and acts on that thread's success or failure replies.
 * The state field gates the work: setupPreview arms the preview and focus callbacks only when
 * state is 2 and then sets it to 1. Focus requests repeat only while state is 1, and a successful
 * decode sets it back to 2 so that restart_preview can arm a new round. The camera and both
 * callbacks are shared through the CameraManager singleton, so each arming step rewrites the
 * callback's handler and message fields before passing it to the camera.
 */
package app.scan;

import com.google.zxing.Result;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import app.actions.EventBusHolder;
import app.browser2.R;
import app.browser2.StringDecryptor;
import app.browser.core.ui.activity.HostActivity;
import app.camera.CameraManager;
import app.camera.FocusCallback;
import app.camera.FramePreviewCallback;
import app.viewfinder.ViewfinderPointCallback;
import app.webview.MessageEvent;

public final class CaptureHandler extends Handler {

    public final HostActivity activity;
    /**
     * Decode worker that is created and started by this handler; its handler field is only usable
     * after readyLatch has been counted down.
     */
    public final DecodeThread decodeThread;
    /**
     * Set to 2 when no decode round is armed and to 1 while frames are being routed to the
     * decoder. It starts at 2 so that the first setupPreview call arms the camera.
     */
    public int state;

    public CaptureHandler(HostActivity host) {
        this.activity = host;
        // The point callback goes into the decode hints so that the viewfinder view receives
        // result points. The thread is started at once so that setupPreview can wait on its latch
        // a few lines later.
        this.decodeThread = new DecodeThread(host, new ViewfinderPointCallback(host.viewfinderView));
        this.decodeThread.start();
        this.state = 2;
        CameraManager manager = CameraManager.instance;
        Camera camera = CameraManager.camera;
        // Starts the preview only if a camera is open and it is not already previewing. Setting
        // previewing also matters later, because every arming step below skips the camera unless
        // previewing is true.
        if (camera != null) {
            if (!manager.previewing) {
                camera.startPreview();
                manager.previewing = true;
            }
        } else {
            manager.getClass();
        }
        // State is 2 at this point, so this call arms the first preview callback and focus request
        // and moves state to 1.
        setupPreview();
        blank();
    }

    public static String blank() {
        return "";
    }

    public static void logDrop(String tag, String message) {
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        HostActivity main = this.activity;
        // restart_preview goes straight to setupPreview, which does nothing unless a previous
        // success has put state back to 2.
        if (what != R.id.restart_preview) {
            switch (what) {
                case R.id.auto_focus: {
                    // Repeats the focus request only while a scan is armed. Once a decode succeeds
                    // and state becomes 2, later auto_focus messages are dropped, which ends the
                    // focus loop.
                    if (this.state == 1) {
                        CameraManager manager = CameraManager.instance;
                        Camera camera = CameraManager.camera;
                        if (camera != null) {
                            if (manager.previewing) {
                                // The shared focus callback is pointed at this handler with the
                                // auto_focus id, so its reply comes back to this case.
                                FocusCallback focusCallback = manager.autoFocusCallback;
                                focusCallback.handler = this;
                                focusCallback.message = R.id.auto_focus;
                                camera.autoFocus(focusCallback);
                                break;
                            }
                        } else {
                            manager.getClass();
                            break;
                        }
                    }
                    break;
                }
                // A failed frame always re-arms the preview callback, whatever the state was.
                // Unlike setupPreview, it issues no new focus request and does not redraw the
                // viewfinder.
                case R.id.decode_failed: {
                    this.state = 1;
                    CameraManager manager = CameraManager.instance;
                    DecodeThread thread = this.decodeThread;
                    try {
                        // Blocks until the decode thread's run() has created its handler. An
                        // interrupt is swallowed and the code carries on without waiting further.
                        thread.readyLatch.await();
                    } catch (InterruptedException ignored) {
                    }
                    DecodeHandler decodeHandler = thread.handler;
                    Camera camera = CameraManager.camera;
                    if (camera != null) {
                        if (manager.previewing) {
                            FramePreviewCallback preview = manager.previewCallback;
                            preview.handler = decodeHandler;
                            preview.message = R.id.decode;
                            // In one-shot mode the camera delivers a single frame per
                            // registration, which is why every failure has to register the
                            // callback again. In the other mode the callback stays attached.
                            if (!manager.useOneShotPreviewCallback) {
                                camera.setPreviewCallback(preview);
                                break;
                            } else {
                                camera.setOneShotPreviewCallback(preview);
                                break;
                            }
                        }
                    } else {
                        manager.getClass();
                        break;
                    }
                    break;
                }
                case R.id.decode_succeeded: {
                    // Moving state back to 2 stops the focus loop and lets a later restart_preview
                    // arm a new round.
                    this.state = 2;
                    Bundle data = message.getData();
                    if (data != null) {
                        blank();
                        Bitmap bitmap = (Bitmap) data.getParcelable(StringDecryptor.decrypt(""));
                    }
                    // The decode thread sets obj to the ZXing Result it produced.
                    Result result = (Result) message.obj;
                    if (main.vibrateOnScan) {
                        blank();
                        ((Vibrator) main.getSystemService(StringDecryptor.decrypt("")))
                                .vibrate(200L);
                    }
                    String text = result.getText();
                    // An empty decoded text only shows a short toast. Any other text is posted on
                    // the event bus as a MessageEvent with code 33221. In both cases the activity
                    // then finishes.
                    if (TextUtils.isEmpty(text)) {
                        blank();
                        Toast.makeText(main, StringDecryptor.decrypt(""), Toast.LENGTH_SHORT).show();
                    } else {
                        MessageEvent event = new MessageEvent(33221);
                        event.content = text;
                        EventBusHolder.getInstance().post(event);
                    }
                    main.finish();
                    break;
                }
                default:
                    // Ids not matched here or above fall through without any effect.
                    switch (what) {
                        case R.id.return_scan_result:
                            // obj must be an Intent; it becomes the activity's RESULT_OK result
                            // before the activity finishes.
                            main.setResult(Activity.RESULT_OK, (Intent) message.obj);
                            main.finish();
                            break;
                        case R.id.open_url:
                            String url = (String) message.obj;
                            blank();
                            // obj must be a URL string, which is parsed into the intent's data.
                            // FLAG_ACTIVITY_NEW_DOCUMENT starts the target in its own task entry.
                            Intent intent = new Intent(StringDecryptor.decrypt(""), Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            main.startActivity(intent);
                            break;
                    }
            }
        } else {
            setupPreview();
        }
        blank();
    }

    /**
     * Arms one decode round: it routes preview frames to the decode thread, starts autofocus, and
     * redraws the viewfinder. The state check makes repeated calls harmless until a success resets
     * state to 2.
     */
    public final void setupPreview() {
        if (this.state == 2) {
            this.state = 1;
            CameraManager manager = CameraManager.instance;
            DecodeThread thread = this.decodeThread;
            try {
                thread.readyLatch.await();
            } catch (InterruptedException ignored) {
            }
            DecodeHandler decodeHandler = thread.handler;
            Camera camera = CameraManager.camera;
            if (camera != null) {
                if (manager.previewing) {
                    FramePreviewCallback preview = manager.previewCallback;
                    preview.handler = decodeHandler;
                    preview.message = R.id.decode;
                    // Same one-shot versus continuous choice as in the decode_failed case.
                    if (!manager.useOneShotPreviewCallback) {
                        camera.setPreviewCallback(preview);
                    } else {
                        camera.setOneShotPreviewCallback(preview);
                    }
                }
            } else {
                manager.getClass();
            }
            CameraManager focusManager = CameraManager.instance;
            Camera focusCamera = CameraManager.camera;
            if (focusCamera != null) {
                if (focusManager.previewing) {
                    // Focus is started here only once per round; after that the auto_focus case
                    // keeps re-issuing it while state stays 1.
                    FocusCallback focusCallback = focusManager.autoFocusCallback;
                    focusCallback.handler = this;
                    focusCallback.message = R.id.auto_focus;
                    focusCamera.autoFocus(focusCallback);
                }
            } else {
                focusManager.getClass();
            }
            // Redraws the viewfinder overlay for the new round.
            this.activity.viewfinderView.invalidate();
        }
        blank();
    }
}
