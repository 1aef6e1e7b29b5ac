/*
 * Click listener for a toolbar button whose action is fixed by mode: 0 finishes the host activity,
 * 1 toggles its flash, and any other value opens a chooser for an intent built from decrypted
 * action and type strings, expecting a result.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.browser2.StringDecryptor;
import app.browser.core.ui.activity.HostActivity;

public final class ToolbarClickListener implements View.OnClickListener {

	public final int mode;
	public final HostActivity activity;

	public ToolbarClickListener(HostActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
		blank();
	}

	public static void logDrop(String tag, String message) {
	}

	public static String blank() {
		return "";
	}

	@Override
	public final void onClick(View view) {
		int which = this.mode;
		if (which == 0) {
			this.activity.finish();
			blank();
		} else if (which != 1) {
			blank();

			String action = StringDecryptor.decrypt("");
			Intent intent = new Intent(action);
			blank();

			intent.setType(StringDecryptor.decrypt(""));
			blank();

			Intent chooser = Intent.createChooser(intent, StringDecryptor.decrypt(""));
			// The result comes back to the host activity's onActivityResult with request code 100.
			this.activity.startActivityForResult(chooser, 100);
			blank();
		} else {
			HostActivity hostActivity = this.activity;
			// The flag is flipped first because applyFlash acts on the new value.
			hostActivity.flashOn = !hostActivity.flashOn;
			hostActivity.applyFlash();
			blank();
		}
	}
}
