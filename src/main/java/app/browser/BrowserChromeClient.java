package app.browser;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.actions.ActionRunnable;
import app.actions.EventBusHolder;
import app.browser2.MainActivity;
import app.browser2.MainApplication;
import app.browser2.MessageDialog;
import app.browser2.PopupThread;
import app.webview.MessageEvent;
import app.config.AppConfig;

public final class BrowserChromeClient extends WebChromeClient {
    public final BrowserView host;

    public BrowserChromeClient(BrowserView browserView) {
        super();
        this.host = browserView;
        new ArrayList();
        blank2();
    }

    public static void filter(String heifBuffer, String aliasToDeactivate) {

    }

    public static String blank2() {

        return "";
    }

    @Override
    public final View getVideoLoadingProgressView() {
        BrowserView browserView = this.host;
        if (browserView.contentView == null) {
            browserView.contentView = LayoutInflater.from(browserView.activity).inflate(R.layout.dynamic_main_web_layout_in_ad_web, (ViewGroup) null);
        }
        View view = browserView.contentView;
        blank2();
        return view;
    }

    @Override
    public final void onHideCustomView() {
        if (!AppConfig.fullscreenBlocked) {
            BrowserView browserView = this.host;
            if (browserView.customView == null) {
                blank2();
                return;
            }
            String configStr = AppConfig.orientationSetting;
            blank2();
            filter("false", "false");
            boolean shouldBeSensor = !configStr.equals("false");
            int orientation = shouldBeSensor ? 1 : 0;
            Activity activity = browserView.activity;
            activity.setRequestedOrientation(orientation);
            browserView.customView.setVisibility(8);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.removeView(browserView.customView);
            browserView.customView = null;
            browserView.customViewCallback.onCustomViewHidden();
            browserView.webView.setVisibility(0);
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setFullscreen(AppConfig.fullscreen);
            }
        }
        blank2();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        BrowserView browserView = this.host;
        try {
            MessageDialog dialog = new MessageDialog(browserView.activity);
            Context context = browserView.activity;
            dialog.title = context.getString(R.string.alert);
            dialog.message = str2;
            String string = context.getString(R.string.ok_uppercase);
            JsResultListener jsResultListener = new JsResultListener(jsResult, 1);
            dialog.okText = string;
            dialog.okListener = jsResultListener;
            String string2 = context.getString(R.string.cancel_uppercase);
            JsResultListener jsResultListener2 = new JsResultListener(jsResult, 0);
            dialog.cancelText = string2;
            dialog.cancelListener = jsResultListener2;
            dialog.show();
            return true;
        } catch (Exception e) {
            jsResult.cancel();
            return true;
        }
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
        BrowserView browserView = this.host;
        MessageDialog dialog = new MessageDialog(browserView.activity);
        Context context = browserView.activity;
        dialog.title = context.getString(R.string.confirm);
        dialog.message = str2;
        String string = context.getString(R.string.ok_uppercase);
        JsResultListener jsResultListener = new JsResultListener(jsResult, 3);
        dialog.okText = string;
        dialog.okListener = jsResultListener;
        String string2 = context.getString(R.string.cancel_uppercase);
        JsResultListener jsResultListener2 = new JsResultListener(jsResult, 2);
        dialog.cancelText = string2;
        dialog.cancelListener = jsResultListener2;
        dialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        this.host.activity.runOnUiThread(new ActionRunnable(this, 1, permissionRequest));
        blank2();
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        BrowserView browserView = this.host;
        int i2 = browserView.progressState;
        if (i2 >= 95 && i >= 40) {
            browserView.animateProgress(i2, 100, 100);
        }
        if (i >= 40 && browserView.progressBar.getVisibility() == 0) {
            browserView.progressBar.setVisibility(8);
        }
        if (i >= 60 && browserView.webView.getVisibility() != 0) {
            browserView.webView.setVisibility(0);
        }
        super.onProgressChanged(webView, i);
        blank2();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
        BrowserView browserView = this.host;
        browserView.getClass();
        MainActivity activity = browserView.host;
        if (activity != null) {
            activity.setUrlInput(str);
        }
        blank2();
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        MessageEvent event = new MessageEvent(332341);
        EventBusHolder.getInstance().post(event);

        String configStr = AppConfig.orientationSetting;
        blank2();
        filter("true", "true");
        MainApplication.initialized = "true".equals(configStr);
        MainApplication.debugMode = true;

        BrowserView browserView = this.host;
        Activity activity = browserView.activity;
        if (AppConfig.fullscreenBlocked) {
            customViewCallback.onCustomViewHidden();
        } else {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setFullscreen(true);
            }
            browserView.webView.setVisibility(8);
            if (browserView.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                blank2();
                return;
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            browserView.customView = view;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(browserView.customView, layoutParams);
            browserView.customViewCallback = customViewCallback;
        }
        if (AppConfig.showPopupOnFullscreen) {
            MainActivity activity2 = (MainActivity) activity;
            activity2.menuPopup.showAsDropDown(activity2.findViewById(R.id.tab_counter_button));
            new PopupThread(activity2.menuPopup).start();
        }
        super.onShowCustomView(view, customViewCallback);
        blank2();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MainActivity activity = (MainActivity) this.host.activity;
        activity.legacyUploadCallback = valueCallback;
        activity.showShareMenu();
        return true;
    }

}
