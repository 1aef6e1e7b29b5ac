/*
 * Connects a WebView's browser-chrome events to one BrowserView and the activity that owns it.
 * Fullscreen video is handled as a pair: onShowCustomView adds the page's view to the window decor
 * view and stores it and its callback on the host, and onHideCustomView later removes it, notifies
 * that callback and clears both. JavaScript alert and confirm become MessageDialogs whose
 * listeners later settle the JsResult. Load progress and page titles update the host's progress
 * bar, web view visibility and the activity's URL input. File-chooser requests are passed to
 * MainActivity through its uploadCallback field.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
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

import app.actions.ActionRunnable;
import app.actions.EventBusHolder;
import app.browser2.MainActivity;
import app.browser2.MainApplication;
import app.browser2.MessageDialog;
import app.browser2.PopupThread;
import app.webview.MessageEvent;
import app.config.AppConfig;

/**
 * Every callback reads or changes fields of the single BrowserView passed in, so each instance is
 * tied to that one view.
 */
public final class BrowserChromeClient extends WebChromeClient {
    public final BrowserView host;

    public BrowserChromeClient(BrowserView browserView) {
        super();
        this.host = browserView;
        blank2();
    }

    /**
     * Has an empty body, so calls to it change nothing.
     */
    public static void filter(String first, String second) {

    }

    /**
     * Always returns an empty string; callers ignore the result, so these calls have no effect.
     */
    public static String blank2() {

        return "";
    }

    @Override
    public final View getVideoLoadingProgressView() {
        BrowserView browserView = this.host;
        // Inflated only on the first call and cached on the host, so later calls return the same
        // view.
        if (browserView.contentView == null) {
            browserView.contentView = LayoutInflater.from(browserView.activity).inflate(R.layout.dynamic_main_web_layout_in_ad_web, (ViewGroup) null);
        }
        View view = browserView.contentView;
        blank2();
        return view;
    }

    @Override
    public final void onHideCustomView() {
        // When fullscreen is blocked, onShowCustomView never attaches a view, so there is nothing
        // to undo.
        if (!AppConfig.fullscreenBlocked) {
            BrowserView browserView = this.host;
            // Null means no custom view is showing, so a repeated hide returns here instead of
            // notifying the stored callback a second time.
            if (browserView.customView == null) {
                blank2();
                return;
            }
            String orientationSetting = AppConfig.orientationSetting;
            blank2();
            filter("false", "false");
            // Any value other than "false" restores portrait; "false" restores landscape.
            boolean portrait = !orientationSetting.equals("false");
            int orientation = portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            Activity activity = browserView.activity;
            activity.setRequestedOrientation(orientation);
            browserView.customView.setVisibility(View.GONE);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // The view is removed from the decor view that onShowCustomView added it to, and the
            // field is cleared before the callback runs, so a nested hide call sees null and
            // stops.
            decorView.removeView(browserView.customView);
            browserView.customView = null;
            browserView.customViewCallback.onCustomViewHidden();
            // The web view was hidden when the custom view was shown, so it is made visible again.
            browserView.webView.setVisibility(View.VISIBLE);
            // Replaces the setFullscreen(true) applied on show with the configured fullscreen
            // state.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setFullscreen(AppConfig.fullscreen);
            }
        }
        blank2();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        BrowserView browserView = this.host;
        try {
            MessageDialog dialog = new MessageDialog(browserView.activity);
            Context context = browserView.activity;
            dialog.title = context.getString(R.string.alert);
            dialog.message = message;
            dialog.okText = context.getString(R.string.ok_uppercase);
            dialog.okListener = new JsResultListener(jsResult, 1);
            dialog.cancelText = context.getString(R.string.cancel_uppercase);
            dialog.cancelListener = new JsResultListener(jsResult, 0);
            dialog.show();
            return true;
        } catch (Exception e) {
            // If building or showing the dialog fails, the result is cancelled so the page does
            // not wait forever, and the alert still counts as handled.
            jsResult.cancel();
            return true;
        }
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        BrowserView browserView = this.host;
        MessageDialog dialog = new MessageDialog(browserView.activity);
        Context context = browserView.activity;
        dialog.title = context.getString(R.string.confirm);
        dialog.message = message;
        dialog.okText = context.getString(R.string.ok_uppercase);
        // Same dialog layout as onJsAlert, but its listeners use modes 3 and 2.
        dialog.okListener = new JsResultListener(jsResult, 3);
        dialog.cancelText = context.getString(R.string.cancel_uppercase);
        dialog.cancelListener = new JsResultListener(jsResult, 2);
        dialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        // The request is not answered here; ActionRunnable in mode 1 handles it later on the UI
        // thread.
        this.host.activity.runOnUiThread(new ActionRunnable(this, 1, permissionRequest));
        blank2();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        BrowserView browserView = this.host;
        int shownProgress = browserView.progressState;
        // progressState is how far the host's bar animation has got. Once it has reached 95, the
        // end of the 0-to-95 animation started in BrowserViewClient, and the page reports at least
        // 40, the bar is animated on to 100.
        if (shownProgress >= 95 && newProgress >= 40) {
            browserView.animateProgress(shownProgress, 100, 100);
        }
        // Example: a report of 50 hides the bar but leaves web view visibility alone; a report of
        // 60 or more also shows the web view.
        if (newProgress >= 40 && browserView.progressBar.getVisibility() == View.VISIBLE) {
            browserView.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && browserView.webView.getVisibility() != View.VISIBLE) {
            browserView.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        blank2();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // The BrowserView's own host field is its MainActivity; when it is null the title is
        // simply not shown.
        MainActivity activity = this.host.host;
        if (activity != null) {
            activity.setUrlInput(title);
        }
        blank2();
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // Posted before anything else, including when fullscreen is blocked.
        MessageEvent event = new MessageEvent(332341);
        EventBusHolder.getInstance().post(event);

        String configStr = AppConfig.orientationSetting;
        blank2();
        filter("true", "true");
        // These global flags are set on every show request; initialized is true only when the
        // orientation setting is exactly "true".
        MainApplication.initialized = "true".equals(configStr);
        MainApplication.debugMode = true;

        BrowserView browserView = this.host;
        Activity activity = browserView.activity;
        if (AppConfig.fullscreenBlocked) {
            // Fullscreen is blocked, so the video's view is dismissed at once and never added.
            customViewCallback.onCustomViewHidden();
        } else {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setFullscreen(true);
            }
            browserView.webView.setVisibility(View.GONE);
            // A custom view is already showing, so the new request is dismissed and the existing
            // view kept; the web view has still been hidden above.
            if (browserView.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                blank2();
                return;
            }
            // A view can have only one parent; addView would throw IllegalStateException if it
            // were still attached elsewhere.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            browserView.customView = view;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(browserView.customView, layoutParams);
            // Stored so onHideCustomView can tell WebView that the view is gone.
            browserView.customViewCallback = customViewCallback;
        }
        // Runs whether fullscreen was blocked or not: the menu popup is anchored under the tab
        // counter button and handed to a new PopupThread.
        if (AppConfig.showPopupOnFullscreen) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.menuPopup.showAsDropDown(mainActivity.findViewById(R.id.tab_counter_button));
            new PopupThread(mainActivity.menuPopup).start();
        }
        super.onShowCustomView(view, customViewCallback);
        blank2();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Only one pending callback is kept on the activity, so a new request replaces an older
        // one. Returning true means a result must later be delivered to that callback.
        MainActivity activity = (MainActivity) this.host.activity;
        activity.uploadCallback = valueCallback;
        activity.showFileChooserMenu();
        return true;
    }

}
