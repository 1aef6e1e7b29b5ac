/*
 * Stores the application as a static context at process start. It then installs a process-wide
 * default HTTPS socket factory built from a TLS context with TrustAllManager, which every later
 * HttpsURLConnection uses.
 */
package app.browser2;

import android.app.Application;
import android.content.Context;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class MainApplication extends Application {

    public static Context context;
    public static boolean initialized;
    public static boolean debugMode;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] {new TrustAllManager()}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            // If TLS setup fails, the platform's default socket factory stays in place and startup
            // carries on.
            e.printStackTrace();
        }
    }
}
