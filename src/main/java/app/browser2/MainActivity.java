/*
 * Hosts the browser UI and connects its parts. onCreate binds views and listeners, subscribes to
 * bus events and starts an update check on its own thread. It then either continues startup
 * through delayHandler's message 1 or blocks behind an activation dialog. Navigation goes to
 * x5View when currentView is the X5 view and to systemView otherwise. File chooser answers go back
 * through uploadCallback, and saveImage writes into the public Pictures directory. Static helpers
 * take the activity as a parameter so listeners elsewhere can call them.
 */
package app.browser2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;

import app.actions.EventBusHolder;
import app.browser.core.ui.activity.HostActivity;
import app.config.AppConfig;
import app.permissions.PermissionRequester;
import app.webview.ConfirmClickListener;
import app.webview.DeviceUtils;
import app.webview.MessageEvent;
import app.webview.UpdateChecker;
import app.webview.WebViewHandler;
import app.widget.SlidingWebView;
import app.widget.TouchWebView;

/** The main screen: the address bar, the web view of the configured engine and the download toolbar. */
public class MainActivity extends Activity implements EventBusHolder.Subscriber {

    public static String[] requiredPermissions = new String[] {
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public EditText urlEditText;
    public View toolbarView;
    public TextView downloadStatus;
    public Button menuButton;
    public Button actionButton;
    public Button closeButton;
    public Button backButton;
    public Button forwardButton;
    public ProgressBar progressBar;
    /**
     * Whichever engine view is shown; whether it is a SlidingWebView decides if x5View or
     * systemView receives navigation.
     */
    public ViewGroup currentView;
    public SlidingWebView x5View;
    public TouchWebView systemView;
    /**
     * Both instance and activity are set to this screen in onCreate.
     */
    public Activity instance;
    public Activity activity;
    public WebViewHandler delayHandler;
    /**
     * Bound to the main looper so work posted from other threads, such as DownloadHolder's
     * refresh, runs on the UI thread.
     */
    public Handler uiHandler;
    public PopupWindow menuPopup;
    /**
     * The camera's output location for a file chooser capture; the answer for request code 11 is
     * taken from here, not from the result intent.
     */
    public Uri camUri;
    /**
     * The current okdownload task, cancelled by the toolbar buttons; null before any download.
     */
    public DownloadTask downloadTask;
    /**
     * The page's pending file chooser answer. It gets exactly one value, null on cancel, and is
     * cleared afterwards so a second answer cannot be sent.
     */
    public ValueCallback<Uri[]> uploadCallback;
    /** The file that saveImage wrote last. */
    public File savedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        activity = this;
        uiHandler = new Handler(Looper.getMainLooper());
        urlEditText = findViewById(R.id.url_edit_text);
        toolbarView = findViewById(R.id.download_toolbar);
        downloadStatus = findViewById(R.id.download_status);
        menuButton = findViewById(R.id.download_menu_button);
        actionButton = findViewById(R.id.download_action_button);
        closeButton = findViewById(R.id.download_close_button);
        backButton = findViewById(R.id.back_button);
        forwardButton = findViewById(R.id.forward_button);
        progressBar = findViewById(R.id.progress_bar);
        urlEditText.setOnKeyListener(new EnterKeyListener(this));
        urlEditText.setOnFocusChangeListener(new UrlFocusListener(this));
        urlEditText.addTextChangedListener(new UrlTextWatcher(this));
        backButton.setOnClickListener(v -> goBack());
        forwardButton.setOnClickListener(v -> goForward());
        findViewById(R.id.scan_button).setOnClickListener(
                v -> startActivity(new Intent(this, HostActivity.class)));
        TextView menuContent = new TextView(this);
        menuContent.setText(R.string.app_name);
        menuPopup = new PopupWindow(menuContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tab_counter_button).setOnClickListener(
                v -> menuPopup.showAsDropDown(v));
        delayHandler = new WebViewHandler(this);
        // Matched by unregister in onDestroy, so a destroyed screen stops receiving scan results.
        EventBusHolder.getInstance().register(this);
        // UpdateChecker gets the configured update address and runs on its own thread, so startup
        // does not wait for it.
        new Thread(new UpdateChecker(false, this, AppConfig.updateUrl)).start();
        // Startup goes on through message 1 only on an activated device; otherwise the
        // non-cancelable dialog stays in front.
        if (isActivated()) {
            delayHandler.sendEmptyMessage(1);
        } else {
            offerActivation();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusHolder.getInstance().unregister(this);
        super.onDestroy();
    }

    /** A scan result (33221) opens its text. */
    @Override
    public void onEvent(MessageEvent event) {
        // Any other event code is ignored here.
        if (event.what == 33221) {
            loadUrl(event.content);
        }
    }

    /** Activated: the saved device ID is this device's and the saved expiry, if any, lies ahead. */
    boolean isActivated() {
        // Mode 0 is this activity's private preferences file, so only values saved by MainActivity
        // count.
        SharedPreferences preferences = getPreferences(0);
        // A missing ID reads as null, which never equals the device ID, so a device with nothing
        // saved is not activated.
        String deviceId = preferences.getString(StringDecryptor.decrypt(""), null);
        // A missing expiry reads as empty, which the check below treats as no end date.
        String expiry = preferences.getString(StringDecryptor.decrypt(""), "");
        if (!DeviceUtils.getDeviceId(this).equals(deviceId)) {
            return false;
        }
        try {
            // Text that Date cannot parse throws IllegalArgumentException and counts as not
            // activated; an expiry equal to the current time is not after it, so it is expired.
            return expiry.isEmpty() || new Date(expiry).after(new Date());
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    void offerActivation() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage(getString(R.string.activation_required));
        // Not cancelable, so back presses and outside taps cannot skip activation; only the
        // positive button closes it.
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.positive_button),
                new ConfirmClickListener(this, StringDecryptor.decrypt(""), StringDecryptor.decrypt("")));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file chooser's two request codes are handled: 11 takes its URI from camUri and
        // 10000 from the returned intent.
        if (requestCode != 11 && requestCode != 10000) {
            return;
        }
        if (resultCode != RESULT_OK) {
            // A cancelled camera or picker still answers the page, with null, so the web view can
            // open a chooser again.
            cancelFileChooser();
            return;
        }
        Uri uri = requestCode == 11 ? camUri : (data == null ? null : data.getData());
        if (uploadCallback != null) {
            // A missing URI is sent as null rather than an empty array.
            uploadCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
            uploadCallback = null;
        }
    }

    /** A refused permission: ask again, go to where it is granted, or leave. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first refusal shows one dialog and returns; when everything is granted, or
        // grantResults is empty, nothing happens.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setMessage(getString(R.string.permissions_required));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.positive_button), new ActionClickListener(1, this));
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.settings), new ActionClickListener(0, this));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.close), new ActionClickListener(3, this));
                dialog.show();
                return;
            }
        }
    }

    /** The page's file input: camera or one of the two pickers. */
    public void showFileChooserMenu() {
        // The chosen item's index, 0 for photo, 1 for file, 2 for image, reaches
        // ActionClickListener kind 2; dismissing the menu goes through DialogCancelListener
        // instead.
        new AlertDialog.Builder(this)
                .setItems(new String[] {getString(R.string.take_photo), getString(R.string.choose_file),
                        getString(R.string.choose_image)}, new ActionClickListener(2, this))
                .setOnCancelListener(new DialogCancelListener(this))
                .show();
    }

    public void cancelFileChooser() {
        // A second call finds null and does nothing, so the page never gets two answers.
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    public void loadUrl(String url) {
        // Trimming drops spaces around typed or pasted text before the scheme check.
        String address = url.trim();
        if (Uri.parse(address).getScheme() == null) {
            address = "http://" + address;
        }
        // The engine is chosen by the view on screen, so systemView must exist whenever
        // currentView is not the X5 view.
        if (currentView instanceof SlidingWebView) {
            x5View.loadUrl(address);
        } else {
            systemView.loadUrl(address);
        }
    }

    public void setUrlInput(String text) {
        urlEditText.setText(text);
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void updateNavButtons() {
        // The chosen engine's view must already exist, since it is read directly here.
        boolean x5 = currentView instanceof SlidingWebView;
        backButton.setEnabled(x5 ? x5View.canGoBack() : systemView.canGoBack());
        forwardButton.setEnabled(x5 ? x5View.canGoForward() : systemView.canGoForward());
    }

    void goBack() {
        if (currentView instanceof SlidingWebView) {
            x5View.goBack();
        } else if (systemView != null) {
            systemView.goBack();
        }
    }

    void goForward() {
        if (currentView instanceof SlidingWebView) {
            x5View.goForward();
        } else if (systemView != null) {
            systemView.goForward();
        }
    }

    /** Whether images may be saved; asks for the storage permissions when not. */
    public boolean checkStoragePermission() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Returns false at once without waiting for the user's answer, so the caller has to try
        // again after a grant.
        PermissionRequester.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE});
        return false;
    }

    /** Saves the image at an http(s) or data: address into the Pictures directory. */
    public boolean saveImage(Context context, String url) {
        // mkdirs does nothing when the directory exists, and its failure shows up as a write error
        // below.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try {
            if (url.startsWith("data:")) {
                // The MIME type sits between "data:" and the first ";", so
                // "data:image/png;base64,AAAA" gives "image/png"; with no ";", indexOf is -1,
                // substring throws and the result is false.
                String mime = url.substring(5, url.indexOf(';'));
                // A data URL has no path, so the name is guessed with help from the MIME type.
                File file = new File(dir, URLUtil.guessFileName(url, null, mime));
                try (OutputStream out = new FileOutputStream(file)) {
                    // Everything after the first "," is decoded as base64; a payload that is not
                    // base64 makes decode throw, which also returns false.
                    out.write(Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT));
                }
                savedImage = file;
                return true;
            }
            // An http(s) image takes its name from downloadFileName, so saving the same name again
            // overwrites the earlier file.
            File file = new File(dir, downloadFileName(url));
            // Copies in 8 KB chunks so a large image is never held whole in memory; both streams
            // close even when the copy fails.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            savedImage = file;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void clearClipboard() {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
    }

    public void initWebView() {
        // currentView must already be set.
        currentView.setVisibility(View.VISIBLE);
        currentView.requestFocus();
    }

    public void setupPage() {
        loadUrl(AppConfig.homeUrl);
    }

    public void applyCookies() {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public static boolean isWebUrl(MainActivity activity, String url) {
        // True only for http: and https: addresses.
        return URLUtil.isNetworkUrl(url);
    }

    public static void launchBrowser(Activity activity, String url) {
        try {
            // When no app can handle the address, the exception's message is shown as a toast
            // instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            DeviceUtils.showToast(activity, e.getMessage());
        }
    }

    public static void openIntentUri(MainActivity activity, String url) {
        try {
            // Parses an intent: URI into the Intent it describes; a malformed URI or a missing
            // target app only shows the error as a toast.
            activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
        } catch (URISyntaxException | ActivityNotFoundException e) {
            DeviceUtils.showToast(activity, e.getMessage());
        }
    }

    /** The file name a download of the address is saved under. */
    public static String downloadFileName(String url) {
        return URLUtil.guessFileName(url, null, null);
    }
}
