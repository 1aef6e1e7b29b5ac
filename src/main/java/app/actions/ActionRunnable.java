/*
 * Runs one action, chosen by kind, on the target and data fields, which each action casts to the
 * types it expects. The actions drain one event from a queue into a holder, map web page resource
 * requests from two browser chrome clients to an app permission and then grant or deny them, and
 * announce a downloaded file. Others show a toast, report permission grant state, update recreate
 * callbacks, stop an activity through reflection, load a URL, save images and apply a typeface.
 * Any other kind hands the target to a consumer.
 */
package app.actions;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;

import alert.AlertDialogBuilder;
import app.browser2.MainActivity;
import app.browser2.R;
import app.browser2.RefreshRunnable;
import app.browser2.StringDecryptor;
import app.browser2.ViewHolderOne;
import app.browser2.ViewHolderTwo;
import app.browser.BrowserChromeClient;
import app.browser.DismissClickListener;
import browser.X5ChromeClient;
import core.ActivityRestarter;
import core.PermissionResultCallback;
import core.RecreateCallbacks;
import app.dialog.ActionClickListener;
import events.EventQueue;
import function.ValueConsumer;
import ui.AlertParams;
import app.webview.DeviceUtils;
import widget.TypefaceTarget;

public final class ActionRunnable implements Runnable {

	/**
	 * Object the action works on; its type depends on kind, for example a File for kind 3 or an
	 * Activity for kind 5.
	 */
	public final Object target;
	public final int kind;
	/**
	 * Second input of the action, cast per kind; for kind 0 it is the queue that events are polled
	 * from.
	 */
	public final Object data;

	/**
	 * Builds a kind-0 runnable that moves one event from a new queue to the holder on each run.
	 */
	public ActionRunnable(EventBusHolder holder) {
		kind = 0;
		target = holder;
		data = new EventQueue(1);
		blank();
	}

	public ActionRunnable(Object owner, int type, Object value) {
		kind = type;
		data = value;
		target = owner;
		blank();
	}

	/**
	 * Same as the three-argument constructor, with value given first; flag is not stored.
	 */
	public ActionRunnable(Object value, Object owner, int type,
			boolean flag) {
		kind = type;
		data = value;
		target = owner;
		blank();
	}

	/**
	 * Returns an empty string, and its calls have no effect; trace below has an empty body too.
	 */
	public static String blank() {
		return "";
	}

	public static void trace(String first, String second) {
	}

	@Override
	public final void run() {
		blank();
		// The keys and permissions for the resource mapping in kinds 1 and 2 are resolved before
		// the switch, so every kind resolves them.
		String secondGroupPermission = StringDecryptor.decrypt("");
		blank();
		trace("", "");
		String secondGroupAltKey = StringDecryptor.decrypt("");
		blank();
		String secondGroupKey = StringDecryptor.decrypt("");
		blank();
		trace("",
				"");
		String firstGroupPermission = StringDecryptor.decrypt("");
		blank();
		String firstGroupAltKey = StringDecryptor.decrypt("");
		blank();
		trace("", "");
		String firstGroupKey = StringDecryptor.decrypt("");
		blank();
		trace("", "");
		Object owner = this.target;
		Object value = this.data;
		

		// Each case casts owner and value to its own types, so a kind paired with the wrong
		// objects throws ClassCastException.
		switch (kind) {
		case 0:
			// Each run takes exactly one queued event, and an empty queue is treated as a state
			// error rather than skipped.
			BusEvent event = ((EventQueue)value).poll();
			if(event == null) {
				blank();
				 trace("", "");
				String error = StringDecryptor.decrypt("");
				throw new IllegalStateException(error);
			}

			((EventBusHolder)owner).dispatch(event);
			 blank();
			return;
		case 1:
			// map the requested web resources to an app permission
			PermissionRequest request = (PermissionRequest)value;
			String[] resources = request.getResources();
			BrowserChromeClient browserClient = (BrowserChromeClient)owner;
			String permission = "";

			// Later resources override earlier ones, and within one resource a second-group match
			// beats a first-group match; a resource matching neither keeps the previous choice.
			// Example: [first-group, none] ends with the first-group permission, and
			// [second-group, first-group] ends with the first-group one.
			for(int index = 0; index < resources.length; ++index) {
				String candidate;
				
				if((resources[index].contains(firstGroupKey))
					|| (resources[index].contains(firstGroupAltKey)))
					
				 {
					candidate = firstGroupPermission;
					
				} else
					candidate = permission;

				if(resources[index].contains(secondGroupKey)||(resources[index].contains(secondGroupAltKey))) {
					permission = secondGroupPermission;
				} else {
					permission = candidate;
				}
			}

			// The check's outcome is read from this task right after checkPermissions returns;
			// when no resource matched, the check is skipped and the task's initial result
			// decides.
			ActionTask permissionCheck = new ActionTask(9, browserClient);
			if(!"".equals(permission)) {
				DeviceUtils.checkPermissions(browserClient.host.activity, permissionCheck, permission);
			}

			// only a permission that the user has given the app lets the page have the resources
			if(permissionCheck.result) {
				request.grant(request.getResources());
			} else {
				request.deny();
			}
			 blank();
			return;
		case 2:
			com.tencent.smtt.export.external.interfaces.PermissionRequest x5Request = (com.tencent.smtt.export.external.interfaces.PermissionRequest)value;
			String[] x5Resources = x5Request.getResources();
			X5ChromeClient x5Client = (X5ChromeClient)owner;
			String x5Permission = "";

			// Same mapping as kind 1 for the X5 request type: a second-group match beats a
			// first-group one, and later resources override earlier ones.
			for(int position = 0; position < x5Resources.length; ++position) {
				String choice = x5Resources[position];
				if(choice.contains(firstGroupKey)||choice.contains(firstGroupAltKey)) {
					choice = firstGroupPermission;
				} else {
					choice = x5Permission;
				}

				if(x5Resources[position].contains(secondGroupKey) || x5Resources[position].contains(secondGroupAltKey)  ) {
					choice = secondGroupPermission;
				}

				x5Permission = choice;
			}

			ActionTask x5PermissionCheck = new ActionTask(10, x5Client);
			if(!"".equals(x5Permission)) {
				DeviceUtils.checkPermissions(x5Client.host.activity, x5PermissionCheck, x5Permission);
			}

			if(x5PermissionCheck.result) {
				x5Request.grant(x5Request.getResources());
			} else {
				x5Request.deny();
			}
			 blank();
			return;
		case 3:
			// Broadcasts an intent carrying the file's URI, then shows a dialog whose message is
			// formatted with the file's path.
			File file = (File)owner;
			Uri uri = Uri.fromFile(file);
			 blank();
			String action = StringDecryptor.decrypt("");
			Intent intent = new Intent(action, uri);
			Context context = (Context)value;
			 context.sendBroadcast(intent);
			AlertDialogBuilder builder = new AlertDialogBuilder(context);
			AlertParams params = builder.params;
			params.title = params.context.getText(R.string.file_downloaded_title);
			params.message = String.format(context.getString(R.string.file_downloaded_message), file);
			
			DismissClickListener dismissListener = new DismissClickListener(1);
			
			params.negativeText = params.context.getText(R.string.negative_button);
			
			params.negativeListener = dismissListener;
			
			// The positive listener receives code 0 and this runnable.
			ActionClickListener actionListener = new ActionClickListener(0, this);
			params.positiveText = params.context.getText(R.string.positive_button);
			params.positiveListener = actionListener;

			Dialog dialog = builder.create();
			// Not cancelable, so a back press or a touch outside does not close it.
			dialog.setCancelable(false);
			dialog.show();
			 blank();
			return;
		case 4:
			// Here the target holds the message text and the data holds the Context.
			Toast toast = Toast.makeText((Context)value, (String)owner, Toast.LENGTH_LONG);
			toast.show();
			 blank();
			return;
		case 5:
			String[] permissions = (String[])value;
			// Reports each permission's current grant state to the activity's result callback with
			// request code 1, without a system prompt; an empty array gives empty results.
			int[] grantResults = new int[permissions.length];
			Activity activity = (Activity)owner;
			PackageManager packageManager = activity.getPackageManager();
			String packageName = activity.getPackageName();
			
			
			for(int slot = 0; slot < permissions.length; ++slot) {
				grantResults[slot] = packageManager.checkPermission(permissions[slot], packageName);
			}

			( (PermissionResultCallback)activity ).onRequestPermissionsResult(1,permissions, grantResults);
			 blank();
			return;
		case 6:
			 (( RecreateCallbacks)value ). recreatingActivity = owner;
			 blank();
			return;
		case 7:
			Application application = ( Application)value;
			 application.unregisterActivityLifecycleCallbacks( ( RecreateCallbacks)owner);
			 blank();
			return;
		case 8:
			// stop the activity through the method looked up by reflection
			try {
				// Uses the three-argument stop method when the lookup found it, otherwise the
				// two-argument one.
				Method stopMethod = ActivityRestarter.performStopThreeArgs;
				if(stopMethod != null) {
					blank();
					trace("", "");
					stopMethod.invoke(value, new Object[]{owner, false, StringDecryptor.decrypt("")});
				} else {
					ActivityRestarter.performStopTwoArgs.invoke(value, new Object[]{owner, false});
				}
			} catch (RuntimeException runtimeError) {
				if(runtimeError.getClass() == RuntimeException.class && runtimeError.getMessage() != null) {
					String errorMessage = runtimeError.getMessage();
					 blank();
					 trace("", "");
					if(errorMessage.startsWith(StringDecryptor.decrypt(""))) {
						throw runtimeError;
					}
				}
			} catch (Throwable error) {
				blank();
				 String tag = StringDecryptor.decrypt("");
				 blank();
				 trace("",
						"");
				Log.e(tag, StringDecryptor.decrypt(""), error);
			}

			 blank();
			return;
			
		case 9: 
			((MainActivity)owner).loadUrl((String)value);
			blank();
			return;	
			
		case 10:
			ViewHolderOne  firstHolder = (ViewHolderOne )owner;
			MainActivity firstHost = firstHolder.host;
			// When saving fails, a RefreshRunnable with code 3 wrapping this runnable is posted to
			// the host's UI handler; kind 11 does the same with code 4.
			if(!firstHost.saveImage(firstHost.activity, (String)value)) {
				firstHolder.host.uiHandler.post(new RefreshRunnable(3, this));
			}
       blank();
			return;	  
			
		case 11:	
			ViewHolderTwo secondHolder = (ViewHolderTwo)owner;
			MainActivity secondHost = secondHolder.host;
			if(!secondHost.saveImage(secondHost.activity,(String)value)) {
				secondHolder.host.uiHandler.post(new RefreshRunnable(4, this));
			}
       blank();
			return;
		case 12:
			// The typeface is in the target; the receiver is the payload of the ActionTask in
			// data, and a null payload skips the call.
			TypefaceTarget typefaceTarget = (TypefaceTarget)((ActionTask)value).payload;
			if(typefaceTarget != null) {
				typefaceTarget.applyTypeface((Typeface)owner);
			}

			 blank();
			return;
		default:
			((ValueConsumer)value).accept(owner);
			blank();
			return;
		}
	}
}
