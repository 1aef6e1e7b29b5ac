/*
 * One Handler class serving three roles, chosen by which constructor ran and stored in mode. Mode
 * 0 holds a HostActivity through a WeakReference and turns result messages 101 and 102 into a
 * toast or an event-bus post, then closes the activity and its dialog. Mode 1 forwards dialog
 * button messages to their OnClickListener or dismisses a dialog. Mode 2 holds a MainActivity
 * strongly; message 1 builds and configures either the X5 or the system web view and wires the
 * pull-to-refresh frame that matches it.
 */
package app.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.lang.ref.WeakReference;

import app.actions.EventBusHolder;
import app.browser2.ConsumeLongClickListener;
import app.browser2.MainActivity;
import app.browser2.PeriodicTask;
import app.browser2.R;
import app.browser2.RefreshHolder;
import app.browser2.StringDecryptor;
import app.browser.BrowserView;
import app.browser.BrowserViewClient;
import app.browser.BrowserViews;
import app.browser.PageClient;
import app.browser.core.SystemDownloadListener;
import app.browser.core.X5DownloadListener;
import app.browser.core.ui.activity.HostActivity;
import app.config.AppConfig;
import app.widget.SlidingWebView;
import app.widget.TouchWebView;

public final class WebViewHandler extends Handler {

	/**
	 * 0, 1 or 2, set only by the constructor, and it selects the branch of handleMessage.
	 */
	public final int mode;

	public WebViewHandler() {
		super();
		this.mode = 1;
		blank();
	}

	public WebViewHandler(MainActivity host) {
		super();
		this.mode = 2;
		this.target = host;
		blank();
	}

	public WebViewHandler(HostActivity host) {
		super();
		this.mode = 0;
		// The weak reference means pending messages do not keep the activity alive; handleMessage
		// checks for null before using it.
		this.target = new WeakReference(host);
		blank();
	}

	public static String blank() {
		return "";
	}

	public static void logDrop(String tag, String message) {
	}

	/**
	 * Holds a WeakReference in mode 0 and a MainActivity in mode 2; the mode 1 constructor does
	 * not set it.
	 */
	public Object target;

	@Override
	public final void handleMessage(Message msg) {
		switch (this.mode) {
		case 0:
			HostActivity host;
			Object obj = ((WeakReference) this.target).get();
			// Nothing happens once the activity has been collected or when msg is null.
			if (obj != null && msg != null) {
				host = (HostActivity) obj;
				int what = msg.what;
				blank();
				logDrop("", "");
				String text = StringDecryptor.decrypt("");
				if (what != 101) {
					if (what == 102) {
						Toast.makeText(host, text, Toast.LENGTH_SHORT).show();
						host.finish();
						Dialog dialog = host.dialog;
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				} else {
					// Message 101 carries the result string in obj. Empty text only shows a toast,
					// while any other text is posted as a MessageEvent with code 33221.
					if (TextUtils.isEmpty((String) msg.obj)) {
						Toast.makeText(host, text, Toast.LENGTH_SHORT).show();
					} else {
						MessageEvent event = new MessageEvent(33221);
						event.content = (String) msg.obj;
						EventBusHolder.getInstance().post(event);
					}
					host.finish();
					Dialog dialog2 = host.dialog;
					if (dialog2 != null) {
						dialog2.dismiss();
					}
				}
			}
			blank();
			return;
		case 1:
			DialogInterface.OnClickListener onClickListener;
			int which = msg.what;
			// Each of the three dialog button ids carries an OnClickListener in obj, which is
			// called with the dialog and the button id. Message 1 carries a DialogInterface to
			// dismiss.
			if (which == DialogInterface.BUTTON_NEUTRAL || which == DialogInterface.BUTTON_NEGATIVE || which == DialogInterface.BUTTON_POSITIVE) {
				onClickListener = (DialogInterface.OnClickListener) msg.obj;
				onClickListener.onClick((DialogInterface) ((WeakReference) this.target).get(), msg.what);
			} else if (which == 1) {
				((DialogInterface) msg.obj).dismiss();
			}
			blank();
			return;
		default: {
			int what = msg.what;
			// Message 0 does nothing, and it is the only id that also skips super.handleMessage.
			if (what != 0) {
				if (what == 1) {
					boolean useX5 = AppConfig.useX5;
					blank();
					String geolocationDirName = StringDecryptor.decrypt("");
					blank();
					logDrop("", "");
					String databaseDirName = StringDecryptor.decrypt("");
					MainActivity main = (MainActivity) this.target;
					// AppConfig.useX5 picks between the X5 SlidingWebView and the system
					// TouchWebView. In either branch, pullToRefresh picks the view id inside or
					// outside the refresh frame, and currentView records the chosen view.
					if (useX5) {
						(main.x5View = (SlidingWebView) (main.currentView = main.findViewById(AppConfig.pullToRefresh ? R.id.x5_refresh_web_view : R.id.x5_web_view)))
								.setDrawingCacheEnabled(true);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						main.currentView.setLayoutParams(params);
						// When long presses are not allowed, long clicks are consumed and a
						// PeriodicTask is posted on a new main-thread Handler to run after 2000
						// ms.
						if (!AppConfig.longPressAllowed) {
							main.currentView.setOnLongClickListener(new ConsumeLongClickListener(0));
							Handler handler = new Handler();
							handler.postDelayed(new PeriodicTask(main, handler, 0), 2000L);
						}
						main.initWebView();
						main.x5View.setWebViewPage(main);
						main.x5View.setDownloadListener(new X5DownloadListener(main));
						// The BrowserViews object is not stored, so any effect it has comes from
						// its constructor.
						new BrowserViews(main, main.x5View, main.progressBar, main.instance);
						SlidingWebView x5View = main.x5View;
						// This listener replaces the consuming listener set above, because a view
						// keeps only one long-click listener.
						x5View.setOnLongClickListener(new WebImageLongClickListener(main, x5View));
						WebSettings settings = main.x5View.getSettings();
						settings.setAllowFileAccess(true);
						settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
						settings.setSupportZoom(false);
						settings.setBuiltInZoomControls(false);
						settings.setDisplayZoomControls(false);
						settings.setUseWideViewPort(true);
						settings.setSupportMultipleWindows(false);
						settings.setLoadWithOverviewMode(true);
						settings.setAppCacheEnabled(true);
						settings.setDatabaseEnabled(true);
						settings.setDomStorageEnabled(true);
						settings.setJavaScriptEnabled(true);
						settings.setGeolocationEnabled(true);
						settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
						settings.setDisplayZoomControls(false);
						settings.setUseWideViewPort(true);
						settings.setLoadWithOverviewMode(true);
						settings.setAppCacheMaxSize(Long.MAX_VALUE);
						blank();
						logDrop("", "");
						// Each directory comes from getDir with MODE_PRIVATE, which creates it if
						// needed and keeps it private to the app.
						settings.setAppCachePath(main.getDir(StringDecryptor.decrypt(""), Context.MODE_PRIVATE).getPath());
						settings.setDatabasePath(main.getDir(databaseDirName, Context.MODE_PRIVATE).getPath());
						settings.setGeolocationDatabasePath(main.getDir(geolocationDirName, Context.MODE_PRIVATE).getPath());
						settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
						main.x5View.setWebViewClient(new PageClient(1, main));
						if (!AppConfig.skipPageSetup) {
							main.setupPage();
						}
						long startTime = System.currentTimeMillis();
						blank();
						logDrop("", "");
						String prefix = StringDecryptor.decrypt("");
						// Logs, through TbsLog, the milliseconds elapsed since startTime after the
						// decrypted prefix.
						String elapsed = new StringBuilder(prefix).append(System.currentTimeMillis() - startTime).toString();
						blank();
						logDrop("", "");
						TbsLog.d(StringDecryptor.decrypt(""), elapsed);
						// The sync manager is created before applyCookies and before getInstance()
						// is used to sync.
						CookieSyncManager.createInstance(main);
						main.applyCookies();
						CookieSyncManager.getInstance().sync();
					} else {
						(main.systemView = (TouchWebView) (main.currentView = main.findViewById(AppConfig.pullToRefresh ? R.id.system_refresh_web_view : R.id.system_web_view)))
								.setDrawingCacheEnabled(true);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						main.systemView.setLayoutParams(params);
						if (!AppConfig.longPressAllowed) {
							main.systemView.setOnLongClickListener(new ConsumeLongClickListener(1));
							Handler handler = new Handler();
							handler.postDelayed(new PeriodicTask(main, handler, 1), 2000L);
						}
						main.initWebView();
						main.systemView.setWebViewPage(main);
						main.systemView.setDownloadListener(new SystemDownloadListener(main));
						// As in the X5 branch, the BrowserView is only constructed and not stored.
						new BrowserView(main, main.systemView, main.progressBar, main.instance);
						TouchWebView systemView = main.systemView;
						systemView.setOnLongClickListener(new WebLongClickListener(main, systemView));
						main.systemView.setWebViewClient(new BrowserViewClient(1, main));
						android.webkit.WebSettings settings = main.systemView.getSettings();
						settings.setAllowFileAccess(true);
						settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
						settings.setSupportZoom(false);
						settings.setBuiltInZoomControls(false);
						settings.setDisplayZoomControls(false);
						settings.setUseWideViewPort(true);
						settings.setSupportMultipleWindows(false);
						settings.setDomStorageEnabled(true);
						settings.setJavaScriptEnabled(true);
						settings.setGeolocationEnabled(true);
						// Unlike the X5 branch, this branch disables password saving and sets no
						// app cache.
						settings.setSavePassword(false);
						settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
						settings.setDisplayZoomControls(false);
						settings.setUseWideViewPort(true);
						settings.setLoadWithOverviewMode(true);
						settings.setDatabasePath(main.getDir(databaseDirName, Context.MODE_PRIVATE).getPath());
						settings.setGeolocationDatabasePath(main.getDir(geolocationDirName, Context.MODE_PRIVATE).getPath());
						settings.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
						if (!AppConfig.skipPageSetup) {
							main.setupPage();
						}
						CookieSyncManager.createInstance(main);
						main.applyCookies();
						CookieSyncManager.getInstance().sync();
					}
					// currentView is a SlidingWebView only after the X5 branch, so the X5 refresh
					// frame is wired. Otherwise the system one is. In each case the plain web view
					// and its refresh frame have opposite visibility, decided by pullToRefresh.
					if (main.currentView instanceof SlidingWebView) {
						PtrClassicFrameLayout refreshBase = main.findViewById(R.id.x5_refresh_frame);
						main.findViewById(R.id.x5_web_view).setVisibility(AppConfig.pullToRefresh ? View.GONE : View.VISIBLE);
						refreshBase.setVisibility(AppConfig.pullToRefresh ? View.VISIBLE : View.GONE);
						refreshBase.setLastUpdateTimeRelateObject(this);
						// The last argument, 0 here and 1 below, matches the web view branch that
						// was taken.
						refreshBase.setPtrHandler(new RefreshHolder(this, refreshBase, 0));
					} else {
						PtrClassicFrameLayout refreshBase2 = main.findViewById(R.id.system_refresh_frame);
						main.findViewById(R.id.system_web_view).setVisibility(AppConfig.pullToRefresh ? View.GONE : View.VISIBLE);
						refreshBase2.setVisibility(AppConfig.pullToRefresh ? View.VISIBLE : View.GONE);
						refreshBase2.setLastUpdateTimeRelateObject(this);
						refreshBase2.setPtrHandler(new RefreshHolder(this, refreshBase2, 1));
					}
				}
				// Runs for every id except 0, and in every mode 2 case it comes after any setup
				// work.
				super.handleMessage(msg);
			}
			blank();
			return;
		}
		}
	}
}
