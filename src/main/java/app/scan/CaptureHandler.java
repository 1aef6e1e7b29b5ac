package app.scan;

import com.google.zxing.Result;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.actions.EventBusHolder;
import app.browser2.MainApplication;
import app.browser2.StringDecryptor;
import app.browser.core.ui.activity.HostActivity;
import app.camera.CameraManager;
import app.camera.FocusCallback;
import app.camera.FramePreviewCallback;
import app.viewfinder.ViewfinderPointCallback;
import app.webview.MessageEvent;

public final class CaptureHandler extends Handler {

    public final HostActivity activity;
    public final DecodeThread decodeThread;
    public int state;

    public CaptureHandler(HostActivity host) {
        this.activity = host;
        this.decodeThread = new DecodeThread(host, new ViewfinderPointCallback(host.viewfinderView));
        this.decodeThread.start();
        this.state = 2;
        CameraManager manager = CameraManager.instance;
        Camera camera = CameraManager.camera;
        if (camera != null) {
            if (!manager.previewing) {
                camera.startPreview();
                manager.previewing = true;
            }
        } else {
            manager.getClass();
        }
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
        if (what != 2131230881) {
            switch (what) {
                case 2131230847: {
                    if (this.state == 1) {
                        CameraManager manager = CameraManager.instance;
                        Camera camera = CameraManager.camera;
                        if (camera != null) {
                            if (manager.previewing) {
                                FocusCallback focusCallback = manager.autoFocusCallback;
                                focusCallback.handler = this;
                                focusCallback.message = 2131230847;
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
                case 2131230859: {
                    this.state = 1;
                    CameraManager manager = CameraManager.instance;
                    DecodeThread thread = this.decodeThread;
                    thread.getClass();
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
                            preview.message = 2131230858;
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
                case 2131230860: {
                    this.state = 2;
                    Bundle data = message.getData();
                    if (data != null) {
                        blank();
                        Bitmap bitmap = (Bitmap) data.getParcelable(StringDecryptor.decrypt(""));
                    }
                    Result result = (Result) message.obj;
                    if (main.vibrateOnScan) {
                        blank();
                        ((Vibrator) main.getSystemService(StringDecryptor.decrypt("")))
                                .vibrate(200L);
                    }
                    String text = result.getText();
                    if (TextUtils.isEmpty(text)) {
                        blank();
                        Toast.makeText(main, StringDecryptor.decrypt(""), 0).show();
                    } else {
                        boolean initialized = MainApplication.initialized;
                        MessageEvent event = new MessageEvent(33221);
                        event.content = text;
                        EventBusHolder.getInstance().post(event);
                    }
                    main.finish();
                    break;
                }
                default:
                    switch (what) {
                        case 2131230882:
                            main.setResult(-1, (Intent) message.obj);
                            main.finish();
                            break;
                        case 2131230869:
                            String url = (String) message.obj;
                            blank();
                            Intent intent = new Intent(StringDecryptor.decrypt(""), Uri.parse(url));
                            intent.addFlags(524288);
                            main.startActivity(intent);
                            break;
                    }
            }
        } else {
            setupPreview();
        }
        blank();
    }

    public final void setupPreview() {
        if (this.state == 2) {
            this.state = 1;
            CameraManager manager = CameraManager.instance;
            DecodeThread thread = this.decodeThread;
            thread.getClass();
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
                    preview.message = 2131230858;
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
                    FocusCallback focusCallback = focusManager.autoFocusCallback;
                    focusCallback.handler = this;
                    focusCallback.message = 2131230847;
                    focusCamera.autoFocus(focusCallback);
                }
            } else {
                focusManager.getClass();
            }
            View view = this.activity.viewfinderView;
            view.getClass();
            view.invalidate();
        }
        blank();
    }
}
