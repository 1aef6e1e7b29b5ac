/*
 * Logs the result of a media scan to Logcat. It writes the scanned path and the content Uri it
 * got, each after a decrypted prefix, under a decrypted tag.
 */
package app.browser2;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public static void traceStep(String tag, String message) {}

    public static String traceRun() {
        return "";
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        traceRun();
        // The first message is the decrypted prefix followed by the path; appending an empty
        // string adds nothing.
        StringBuilder builder = new StringBuilder(StringDecryptor.decrypt("")).append(path);
        traceRun();
        traceStep("", "");
        String message = builder.append("").toString();
        traceRun();
        traceStep("", "");
        String tag = StringDecryptor.decrypt("");
        Log.d(tag, message);
        traceRun();
        // uri is null if the scan failed, and it is then logged as "null".
        Log.d(tag, StringDecryptor.decrypt("") + uri);
        traceRun();
    }
}
