/*
 * Static helpers for downloaded files. mimeTypeOf guesses a type from the file name, and
 * handleDownloadedFile hands the file to an ActionRunnable.
 */
package app.dialog;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;

import app.actions.ActionRunnable;

public final class Constants {

    public static int value = 0;

    /** The file's MIME type from its extension; any type when unknown. */
    public static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "*/*";
    }

    /** Offers the downloaded file: the media-scan broadcast and the open dialog (ActionRunnable kind 3). */
    public static void handleDownloadedFile(Context context, File file) {
        // run is called directly, so the work happens on the caller's thread.
        new ActionRunnable(file, 3, context).run();
    }
}
