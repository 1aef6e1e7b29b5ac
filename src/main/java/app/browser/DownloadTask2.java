package app.browser;

import android.app.Activity;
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
import A.l_2;
import G.c;

public final class DownloadTask2 implements Runnable {
    public final Activity activity;
    public final String fileName;
    public final String url;
    public final int mode;

    public DownloadTask2(Activity act, String name, String link, int type) {
        this.mode = type;
        this.activity = act;
        this.fileName = name;
        this.url = link;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void discard(String first, String second) {}

    @Override
    public final void run() {
        emptyString();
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
        switch (this.mode) {

            default:
                try {
                    if (Build.VERSION.SDK_INT > 21 && ContextCompat.checkSelfPermission(context, checkedPermission) != 0) {
                        ActivityCompat.requestPermissions(context, new String[]{requestedPermission, checkedPermission}, 1);
                    }
                    if (((MainActivity) context).checkStoragePermission()) {
                        if (fileName.equals("")) {
                            String mimeTypeFull = link.substring(0, link.indexOf("")).substring(link.indexOf("") + 1);
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            String ext = mime.getExtensionFromMimeType(mimeTypeFull);
                            if (ext == null) {
                                DeviceUtils.showToast(context, invalidNameToast);
                                emptyString();
                                return;
                            }
                            // No name given: build one from a prefix and four random characters
                            Random rnd = new Random();
                            StringBuilder randPart = new StringBuilder(4);
                            for (int i = 0; i < 4; i++) {
                                randPart.append(charset.charAt(rnd.nextInt(36)));
                            }
                            String prefixedName = new StringBuilder(namePrefix).append(randPart).toString();
                            StringBuilder sb = new StringBuilder();
                            sb.append(prefixedName);
                            sb.append("");
                            sb.append(ext);
                            fileName = sb.toString();
                        }
                        String baseName = new File(fileName).getName();
                        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) {
                            DeviceUtils.showToast(context, invalidNameToast);
                            emptyString();
                            return;
                        }
                        fileName = baseName;
                        if (fileName.contains("")) {
                            if (link.contains("")) {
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
                            String destPath = pathPrefix + fileName;

                            l_2.d(link, destPath);
                            if (destPath.endsWith(renameSuffix)) {
                                new c(context);
                                String newPath = destPath.replace(renameSuffix, "" + c.e(new File(destPath)));
                                File oldFile = new File(destPath);
                                oldFile.renameTo(new File(newPath));
                                destPath = newPath;
                            }
                            String resFormat = context.getString(R.string.toast_downloaded);
                            Object[] formatParams = new Object[]{destPath};
                            DeviceUtils.showToast(context, String.format(resFormat, formatParams));
                            File downloadedFile = new File(destPath);
                            Constants.handleDownloadedFile(context, downloadedFile);
                        } else {
                            DeviceUtils.showToast(context, invalidNameToast);
                        }
                    }
                } catch (Exception e) {
                    emptyString();
                    discard("", "");
                    String errorStr = StringDecryptor.decrypt("");
                    DeviceUtils.showToast(context, errorStr);
                }
                emptyString();
                break;
        }
    }
}
