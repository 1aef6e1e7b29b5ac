/*
 * Runs one image menu action on the thread that calls run. which picks the action, and kind picks
 * the ActionRunnable path used for saving. The context must be a MainActivity, because run casts
 * it before the switch, even when only opening the image.
 */
package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.actions.ActionRunnable;
import app.browser2.MainActivity;
import app.browser2.ViewHolderOne;
import app.browser2.ViewHolderTwo;

/** An item of the image menu: 0 opens the image, 1 saves it, 2 saves and shares it. Kind 0 system engine, 1 X5. */
public final class ImageSaveTask implements Runnable {
    public final String url;
    public final Activity context;
    public final int which;
    public final int kind;

    public ImageSaveTask(String url, Activity context, int which, int kind) {
        this.url = url;
        this.context = context;
        this.which = which;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity host = (MainActivity) context;
        switch (which) {
            case 0:
                // Hands the address to any app that can view it; startActivity throws
                // ActivityNotFoundException when no app can.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return;
            case 1:
                if (kind == 0) {
                    // ActionRunnable kind 10 is used for the system engine and 11 for X5, each
                    // given its holder and the address.
                    new ActionRunnable(new ViewHolderOne(host, this), 10, url).run();
                } else {
                    new ActionRunnable(new ViewHolderTwo(host, this), 11, url).run();
                }
                return;
            // Any value of which other than 0 and 1 ends up here, not only 2.
            default:
                // saveImage reports whether it succeeded and leaves the file in host.savedImage,
                // which the share then points at. On failure nothing is shared.
                if (host.saveImage(context, url)) {
                    // The authority is the package name, so the manifest's FileProvider must use
                    // that authority and cover the save folder, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), host.savedImage);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    // Lets the receiving app read the content URI without needing storage
                    // permission of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
        }
    }
}
