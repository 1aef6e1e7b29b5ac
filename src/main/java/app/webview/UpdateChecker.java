/*
 * Downloads an XML document from a URL, compares a version element in it to the installed
 * versionCode and, when they differ, shows a non-cancelable update alert. Unless forceCheck is
 * set, run() first reads a stored date string from shared preferences and returns early if it
 * equals today's date as formatted by DateFormat. The alert needs a Looper, so run() prepares one
 * and then blocks in Looper.loop(). That means it must run on a thread that has no Looper yet;
 * otherwise Looper.prepare() throws and the catch below swallows it.
 */
package app.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import app.browser.UpdateDialogClickListener;
import app.browser2.MainActivity;
import app.browser2.R;
import app.browser2.StringDecryptor;
import app.dialog.ActionClickListener;

final public class UpdateChecker implements Runnable {

    public static void safe_method(String s, String d) {

    }

    public static String getRnd() {
        return "";
    }

    public final boolean forceCheck;
    public final MainActivity context;
    public final String url;

    public UpdateChecker(boolean forceCheck, MainActivity context, String url) {
        this.forceCheck = forceCheck;
        this.context = context;
        this.url = url;
        safe_method(getRnd(), getRnd());
    }

    @Override
    public final void run() {
        String xmlData;
        MainActivity context = this.context;
        boolean forceCheck = this.forceCheck;

        safe_method(getRnd(), getRnd());

        if (!forceCheck) {

            final String rnd = getRnd();
            safe_method(rnd, getRnd());
            SharedPreferences prefs = context.getSharedPreferences(StringDecryptor.decrypt(rnd), Context.MODE_PRIVATE);

            safe_method(getRnd(), getRnd());

            // When no date is stored, the getRnd() value is used as the default.
            if (prefs.getString(StringDecryptor.decrypt(getRnd()), getRnd()).equals(DateFormat.getDateInstance().format(new Date()))) {
                safe_method(getRnd(), getRnd());
                return;
            }
        }

        String url = this.url;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        xmlData = "";
        boolean downloaded = false;

        HttpURLConnection con = null;
        // Any failure while connecting or reading is swallowed, leaving xmlData as the empty
        // string and downloaded false.
        try {
            URL obj = new URL(url);
            con = (HttpURLConnection) obj.openConnection();
            InputStream in = con.getInputStream();
            int i;
            // read up to 1024 bytes at once.
            byte[] buffer = new byte[1024];
            while(true) {
                if ((i = in.read(buffer)) == -1) {
                    break;
                }
                baos.write(buffer, 0, i);
            }

            // convert bytes to string
            xmlData = baos.toString();
            downloaded = true;

        } catch (Exception e) {
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        if(downloaded) {
            safe_method(getRnd(), getRnd());
            // If the text starts with the StringDecryptor prefix, exactly one leading character is
            // dropped before parsing.
            if(xmlData.startsWith(StringDecryptor.decrypt(getRnd()))) {
                xmlData = xmlData.substring(1);
            }
        }

        safe_method(getRnd(), getRnd());
        // Check for version change
        String versionTag = StringDecryptor.decrypt(getRnd());
        // The XML is parsed only when the version tag name occurs somewhere in the text.
        if(xmlData.contains(versionTag)) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // refuse DTDs so the downloaded XML cannot pull in external entities
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = null;
            String availableVersionCode = null;
            String versionMessage = null;
            String versionUrl = null;
            Document doc = null;
            InputSource is = null;
            try {
                db = dbf.newDocumentBuilder();
                is = new InputSource();
                is.setCharacterStream(new StringReader(xmlData));

                doc = db.parse(is);

                String versionDataTag = "";
                // Each lookup takes the first element with that tag. A missing element makes
                // item(0) null, and the resulting NullPointerException is caught at the end, so no
                // alert appears.
                availableVersionCode = doc.getElementsByTagName(versionTag).item(0).getTextContent().trim();
                safe_method(getRnd(), getRnd());
                // This text is lowercased and trimmed because it becomes the payload of the
                // negative button's ActionClickListener, which compares it exactly.
                versionDataTag = doc.getElementsByTagName(StringDecryptor.decrypt(getRnd())).item(0).getTextContent().toLowerCase().trim();

                safe_method(getRnd(), getRnd());
                versionMessage = doc.getElementsByTagName(StringDecryptor.decrypt(getRnd())).item(0).getTextContent().trim();

                safe_method(getRnd(), getRnd());
                versionUrl = doc.getElementsByTagName(StringDecryptor.decrypt(getRnd())).item(0).getTextContent().trim();

                String rnd = getRnd();
                long currVersionCode = 0L;
                try {
                    // If the package lookup fails, the installed code stays 0.
                    currVersionCode = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (Exception localException) {}
                String versionCode = rnd + currVersionCode;
                // The codes are compared as text, so numerically equal values written differently,
                // such as "12" and "012", count as a version change.
                if (!versionCode.equals(availableVersionCode)) {
                    // Show alert
                    Looper.prepare();
                    AlertDialog dialog = new AlertDialog.Builder(this.context).create();
                    safe_method(getRnd(), getRnd());
                    dialog.setTitle(StringDecryptor.decrypt(getRnd()));
                    safe_method(getRnd(), getRnd());
                    dialog.setMessage(StringDecryptor.decrypt(getRnd()) + versionMessage);
                    // button labels come from string resources
                    UpdateDialogClickListener listener = new UpdateDialogClickListener(this, versionUrl, 1);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.context.getString(R.string.positive_button), listener);
                    ActionClickListener listener1 = new ActionClickListener(1, versionDataTag);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getString(R.string.negative_button), listener1);
                    dialog.setCancelable(false);
                    dialog.setOnKeyListener(new DismissKeyListener(0));
                    dialog.show();
                    // This call blocks the thread to process the dialog's events, so nothing after
                    // it runs until the loop is quit.
                    Looper.loop();
                }

            } catch (Exception e) { e.printStackTrace(); }
        }

        safe_method(getRnd(), getRnd());
    }
}
