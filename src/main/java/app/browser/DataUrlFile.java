/*
 * Decodes the base64 text and writes the bytes to the path, replacing any existing file; invalid
 * base64 throws from decode before the file is opened.
 */
package app.browser;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a data URL's base64 payload to a file. */
public final class DataUrlFile {

    public static void write(String base64, String path) throws IOException {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
