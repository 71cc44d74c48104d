package com.lanteria.xylogisticsshop.net;

import android.content.Context;
import android.util.Log;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class CustomTrust {

    /**
     * Makes a TLS context with the system's trust store the default socket factory of
     * HttpsURLConnection, so a HurlStack built afterwards uses it. Certificates and host names
     * are checked as usual.
     */
    public static void initSSLSocketFactory(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            Log.e("CustomTrust", "TLS is not available", e);
        }
    }
}
