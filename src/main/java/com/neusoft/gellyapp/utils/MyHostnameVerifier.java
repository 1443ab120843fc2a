/*
 * Hostname check that hands each hostname and session to the platform default verifier from
 * HttpsURLConnection and returns its answer unchanged.
 */
package com.neusoft.gellyapp.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MyHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
