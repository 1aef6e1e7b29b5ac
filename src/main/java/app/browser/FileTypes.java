/*
 * Sniffs a file's leading bytes with URLConnection's content guesser and maps the MIME type to an
 * extension through the platform's MimeTypeMap.
 */
package app.browser;

import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/** Tells a file's type from its first bytes. */
public final class FileTypes {

    /** The extension of the file's type, for its name; empty when unknown. */
    public static String extensionOf(File file) {
        // The buffered stream supports mark and reset, which guessContentTypeFromStream needs to
        // peek at the header.
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            String type = URLConnection.guessContentTypeFromStream(in);
            String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            // An unknown type, an unmapped type and a read failure all give "".
            return ext == null ? "" : ext;
        } catch (IOException e) {
            return "";
        }
    }
}
