/*
 * Saves content carried inside a link to a local file and then reports the result. run first
 * requests storage permissions if needed, continues only when MainActivity confirms storage
 * permission, and works out a file name: a random one with an extension from the link's MIME type
 * when none was given, then reduced to its base name. It then cuts the payload out of the link,
 * writes it with DataUrlFile under a configured directory, may rename it using FileTypes, and
 * shows a toast before passing the file to Constants.handleDownloadedFile. All fixed texts come
 * from StringDecryptor.
 */
package app.browser;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Random;

import app.browser2.MainActivity;
import app.browser2.StringDecryptor;
import app.dialog.Constants;
import app.webview.DeviceUtils;

/**
 * Builds all its state in the constructor and does its work in run, so whoever starts it chooses
 * the thread.
 */
public final class DownloadTask2 implements Runnable {
    public final Activity activity;
    public final String fileName;
    public final String url;
    /**
     * Selects a switch branch in run, but only a default branch exists there.
     */
    public final int mode;

    public DownloadTask2(Activity act, String name, String link, int type) {
        this.mode = type;
        this.activity = act;
        this.fileName = name;
        this.url = link;
        emptyString();
    }

    /**
     * Always returns an empty string; calls to it have no effect.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Has an empty body, so calls to it change nothing.
     */
    public static void discard(String first, String second) {}

    @Override
    public final void run() {
        emptyString();
        // Paths, toast texts, permission names, the name prefix, the random-name characters and
        // the rename suffix are all read from StringDecryptor on every run.
        String pathPrefix = StringDecryptor.decrypt("");
        emptyString();
        String directoryPath = StringDecryptor.decrypt("");
        emptyString();
        String memoryErrorToast = StringDecryptor.decrypt("");
        emptyString();
        discard("", "");
        String namePrefix = StringDecryptor.decrypt("");
        emptyString();
        String charset = StringDecryptor.decrypt("");
        emptyString();
        discard("", "");
        emptyString();
        String link = this.url;
        emptyString();
        emptyString();
        String invalidNameToast = StringDecryptor.decrypt("");
        emptyString();
        discard("", "");
        String fileName = this.fileName;
        emptyString();
        discard("", "");
        String requestedPermission = StringDecryptor.decrypt("");
        Activity context = this.activity;
        emptyString();
        discard("", "");
        String checkedPermission = StringDecryptor.decrypt("");
        emptyString();
        emptyString();
        String renameSuffix = StringDecryptor.decrypt("");
        // Only a default branch exists, so every mode value takes the same path.
        switch (this.mode) {

            default:
                try {
                    // Above API 21, both permissions are requested when the checked one is
                    // missing; requestPermissions returns at once and reports its result later to
                    // the activity, so this run continues with the current state.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                            && ContextCompat.checkSelfPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(context, new String[]{requestedPermission, checkedPermission}, 1);
                    }
                    // The context must be a MainActivity; without storage permission the run ends
                    // without a toast.
                    if (((MainActivity) context).checkStoragePermission()) {
                        if (fileName.equals("")) {
                            // The MIME type is cut out of the start of the link and mapped to an
                            // extension, for example image/png to png; an unknown type gives null,
                            // which stops with the invalid-name toast.
                            String mimeType = link.substring(0, link.indexOf("")).substring(link.indexOf("") + 1);
                            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (ext == null) {
                                DeviceUtils.showToast(context, invalidNameToast);
                                emptyString();
                                return;
                            }
                            // No name given: build one from a prefix and four random characters
                            Random rnd = new Random();
                            StringBuilder randPart = new StringBuilder(4);
                            for (int i = 0; i < 4; i++) {
                                // nextInt(36) gives an index from 0 to 35, so charset needs at
                                // least 36 characters or charAt throws, which the outer catch
                                // turns into the error toast.
                                randPart.append(charset.charAt(rnd.nextInt(36)));
                            }
                            String prefixedName = new StringBuilder(namePrefix).append(randPart).toString();
                            StringBuilder sb = new StringBuilder();
                            sb.append(prefixedName);
                            sb.append("");
                            sb.append(ext);
                            fileName = sb.toString();
                        }
                        // getName drops any directory part, so "../x.txt" becomes "x.txt"; an
                        // empty name, "." or ".." is rejected because it would not name a file.
                        String baseName = new File(fileName).getName();
                        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) {
                            DeviceUtils.showToast(context, invalidNameToast);
                            emptyString();
                            return;
                        }
                        fileName = baseName;
                        if (fileName.contains("")) {
                            if (link.contains("")) {
                                // OutOfMemoryError is caught separately because the link can be
                                // very large; the memory toast is shown and nothing is written.
                                try {
                                    link = link.substring(link.indexOf("") + 1);
                                } catch (OutOfMemoryError e) {
                                    DeviceUtils.showToast(context, memoryErrorToast);
                                    emptyString();
                                    return;
                                }
                            }
                            File dir = new File(directoryPath);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // Because fileName is only a base name, the destination always sits
                            // directly under pathPrefix.
                            String destPath = pathPrefix + fileName;

                            DataUrlFile.write(link, destPath);
                            if (destPath.endsWith(renameSuffix)) {
                                // String.replace replaces every occurrence of the suffix in the
                                // path with the extension that FileTypes.extensionOf gives for the
                                // written file.
                                String newPath = destPath.replace(renameSuffix, "" + FileTypes.extensionOf(new File(destPath)));
                                File oldFile = new File(destPath);
                                oldFile.renameTo(new File(newPath));
                                destPath = newPath;
                            }
                            DeviceUtils.showToast(context, String.format(context.getString(R.string.toast_downloaded), destPath));
                            Constants.handleDownloadedFile(context, new File(destPath));
                        } else {
                            // A name without the required marker is rejected and nothing is
                            // written.
                            DeviceUtils.showToast(context, invalidNameToast);
                        }
                    }
                } catch (Exception e) {
                    emptyString();
                    discard("", "");
                    // Any other exception, such as a failed write or a bad index while cutting the
                    // link, ends the run with a generic error toast.
                    DeviceUtils.showToast(context, StringDecryptor.decrypt(""));
                }
                emptyString();
                break;
        }
    }
}
