/*
 * Creates a single HttpClient on first use and returns that same client to every caller
 * afterwards. getHttpClient is synchronized, so two threads racing on first use still build only
 * one client. The thread-safe connection manager lets that one client run several requests at
 * once.
 */
package com.belnerix.morneau.mymigo.services.http;

import com.belnerix.morneau.mymigo.util.Constants;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One thread-safe client, for http and https, shared by all HTTPServices calls.
 */
public class CustomHttpClient {

    private static HttpClient httpClient;

    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            // The connect timeout and the socket read timeout both use the same constant, in
            // milliseconds, so a stalled read fails just as a slow connect does.
            HttpConnectionParams.setConnectionTimeout(params, Constants.NETWORK_READ_TIME_OUT);
            HttpConnectionParams.setSoTimeout(params, Constants.NETWORK_READ_TIME_OUT);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Plain sockets on port 80 and the default SSL factory on port 443 cover both URL
            // schemes.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
        }
        return httpClient;
    }
}
