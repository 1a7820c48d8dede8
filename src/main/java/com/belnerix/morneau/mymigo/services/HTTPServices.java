package com.belnerix.morneau.mymigo.services;

import android.util.Log;

import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.services.http.CustomHttpClient;
import com.belnerix.morneau.mymigo.services.model.ResponseData;
import com.belnerix.morneau.mymigo.util.Base16Encoder;
import com.belnerix.morneau.mymigo.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.jboss.aerogear.security.otp.Totp;
import org.jboss.aerogear.security.otp.api.Base32;
import org.jboss.aerogear.security.otp.api.Clock;
import org.json.JSONObject;

/**
 * Static helpers that send requests through the client from CustomHttpClient and attach the shared
 * JSON, version and key headers.
 */
public class HTTPServices {

    private static final String DATA_VERSION = "12.0";
    private static final String SUITE_API_KEY = "YOUR_API_KEY";

    /**
     * No headers from setHeaders are added here, so this request carries no API key or
     * Authorization; the body is returned as raw bytes.
     */
    public static byte[] executeBinaryHttpGet(String path) throws Exception {
        HttpClient client = CustomHttpClient.getHttpClient();

        //create an HTTP GET request
        HttpGet request = new HttpGet();

        // set the desired URI
        request.setURI(new URI(HttpUrlConnectionManager.apiUrl(path)));

        // execute the request
        HttpResponse response = client.execute(request);

        return getResponseByte(response);

    }

    /**
     * This methods executes HTTP DELETE call.
     *
     * @param context     http context
     * @param path        String request url to execute.
     * @param encoding String character encoding of the response.
     * @return ResponseData. Get response post execution.
     * @throws Exception If not able to perform the request .
     */
    public static ResponseData executeHttpDelete(HttpContext context, String path,
                                                 String encoding) throws Exception {

        HttpClient client = CustomHttpClient.getHttpClient();

        HttpDelete request = new HttpDelete();

        //set headers
        setHeaders(request);

        // Headers and path are logged only when the session has debug enabled, and before the URI
        // is set on the request.
        if (UserSession.getInstance().isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            for (Header header : request.getAllHeaders()) {
                sb.append(header.toString() + " ");
            }
            Log.d("HEADER", sb.toString());
            Log.d("PATH", path);
        }

        // set the desired URI
        request.setURI(new URI(HttpUrlConnectionManager.apiUrl(path)));

        // execute the request
        HttpResponse response = client.execute(request, context);

        // After execute, the context holds the last request and target host the client used, which
        // can differ from path after a redirect. The context must not be null, since these
        // attributes are read from it.
        HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        HttpHost currentHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
        String currentUrl = currentHost.toURI() + currentReq.getURI();

        ResponseData result = new ResponseData();
        result.setData(getResponseString(response, encoding));
        result.setUrl(currentUrl);

        return result;
    }

    /**
     * This methods executes HTTP GET call.
     *
     * @param context     http context
     * @param path        String request url to execute.
     * @param encoding String character encoding of the response.
     * @return ResponseData. Get response post execution.
     * @throws Exception If not able to perform the request .
     */
    public static ResponseData executeHttpGet(HttpContext context, String path,
                                              String encoding) throws Exception {

        HttpClient client = CustomHttpClient.getHttpClient();

        HttpGet request = new HttpGet();

        //set headers
        setHeaders(request);

        if (UserSession.getInstance().isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            for (Header header : request.getAllHeaders()) {
                sb.append(header.toString() + " ");
            }
            Log.d("HEADER", sb.toString());
            Log.d("PATH", path);
        }

        // set the desired URI
        request.setURI(new URI(HttpUrlConnectionManager.apiUrl(path)));

        // execute the request
        HttpResponse response = client.execute(request, context);

        HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        HttpHost currentHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
        String currentUrl = currentHost.toURI() + currentReq.getURI();

        ResponseData result = new ResponseData();
        result.setData(getResponseString(response, encoding));
        result.setUrl(currentUrl);

        return result;
    }

    /**
     * This methods executes HTTP PUT call.
     *
     * @param context     http context
     * @param path        String request url to execute.
     * @param data        JSONObject raw data.
     * @param encoding String character encoding of request and response.
     * @return ResponseData. Get response post execution.
     * @throws Exception If not able to perform the request .
     */
    public static ResponseData executeHttPutJSON(HttpContext context, String path,
                                                 JSONObject data, String encoding) throws Exception {

        HttpClient httpclient = CustomHttpClient.getHttpClient();

        HttpPut httpPut = new HttpPut(HttpUrlConnectionManager.apiUrl(path));

        // With null data the PUT is sent without a body.
        if (data != null) {
            httpPut.setEntity(new StringEntity(data.toString(), encoding));
        }

        setHeaders(httpPut);

        if (UserSession.getInstance().isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            for (Header header : httpPut.getAllHeaders()) {
                sb.append(header.toString() + " ");
            }
            Log.d("HEADER", sb.toString());
            Log.d("PATH", path);
            // A StringEntity is repeatable, so reading it for the log does not consume the body
            // that is sent afterwards. With null data there is no body to log.
            if (data != null)
                Log.d("BODY", EntityUtils.toString(httpPut.getEntity(), encoding));
        }

        HttpResponse response = httpclient.execute(httpPut, context);

        HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        HttpHost currentHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
        String currentUrl = currentHost.toURI() + currentReq.getURI();

        ResponseData responseData = new ResponseData();
        // A failure while reading the body is thrown on, as with GET and DELETE.
        responseData.setData(getResponseString(response, encoding));

        responseData.setUrl(currentUrl);

        return responseData;

    }

    /**
     * This methods executes HTTP POST call.
     *
     * @param context     http context
     * @param path        String request url to execute.
     * @param data        JSONObject raw data.
     * @param encoding String character encoding of request and response.
     * @return ResponseData. Get response post execution.
     * @throws Exception If not able to perform the request .
     */

    public static ResponseData executeHttpPostJSON(HttpContext context, String path,
                                                   JSONObject data, String encoding) throws Exception {
        // Delegates with the Authorization header included.
        return executeHttpPostJSON(context, path, data, encoding, false);
    }

    /**
     * This methods executes HTTP POST call.
     *
     * @param context     http context
     * @param path        String request url to execute.
     * @param data        JSONObject raw data.
     * @param encoding String character encoding of request and response.
     * @return ResponseData. Get response post execution.
     * @throws Exception If not able to perform the request .
     */
    public static ResponseData executeHttpPostJSON(HttpContext context, String path,
                                                   JSONObject data, String encoding,
                                                   boolean skipAuthenicationHeader) throws Exception {

        HttpClient httpclient = CustomHttpClient.getHttpClient();

        HttpPost httppost = new HttpPost(HttpUrlConnectionManager.apiUrl(path));

        if (data != null) {
            httppost.setEntity(new StringEntity(data.toString(), encoding));
        }

        setHeaders(httppost, skipAuthenicationHeader);

        if (UserSession.getInstance().isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            for (Header header : httppost.getAllHeaders()) {
                sb.append(header.toString() + " ");
            }
            Log.d("HEADER", sb.toString());
            Log.d("PATH", path);
            if (data != null)
                Log.d("BODY", EntityUtils.toString(httppost.getEntity(), encoding));
        }

        HttpResponse response = httpclient.execute(httppost, context);

        HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        HttpHost currentHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
        String currentUrl = currentHost.toURI() + currentReq.getURI();

        ResponseData responseData = new ResponseData();
        responseData.setData(getResponseString(response, encoding));

        responseData.setUrl(currentUrl);

        return responseData;


    }

    /**
     * This methods sets Headers.
     *
     * @param message HttpRequestBase.
     */
    private static void setHeaders(HttpRequestBase message) {
        // Includes the Authorization header whenever a token can be generated.
        setHeaders(message, false);
    }

    /**
     * This methods sets Headers.
     *
     * @param message HttpRequestBase.
     */
    private static void setHeaders(HttpRequestBase message, boolean skipAuthenicationHeader) {
        // Example: "12.0" with session language "en" gives X-APP-VER "12.0/en".
        String appVersion = DATA_VERSION + "/" + UserSession.getInstance().getLanguage();

        // Headers are added, not replaced, so calling this twice on one request would send each
        // header twice.
        message.addHeader("Content-Type", "application/json");
        message.addHeader("Accept", "application/json");
        message.addHeader("X-APP-VER", appVersion);
        message.addHeader("X-PLATFORM", "Android");
        message.addHeader("X-API-KEY", SUITE_API_KEY);

        if (!skipAuthenicationHeader) {
            String authorizationToken = generateAuthizationToken();

            // Authorization is left out when token generation failed or produced an empty value.
            if (!StringUtil.isNullorEmpty(authorizationToken))
                message.addHeader("Authorization", authorizationToken);
        }

    }

    /**
     * This method returns the Authorization Token required for Communication.
     *
     * @return String Authorization Token.
     */
    private static String generateAuthizationToken() {

        String authorization;
        UserSession session = UserSession.getInstance();
        String key = session.getSecretKey();

        String otpSecret = Base32.encode(StringUtil.convertHexToString(key).getBytes(StandardCharsets.ISO_8859_1));

        Date now = new Date();

        try {

            Clock clock = new Clock(30);
            Totp totp = new Totp(otpSecret, clock);

            // As NetworkRequest signs it: "<otp>/<userid>/<epoch ms>".
            String credential = totp.now() + "/" + session.getUserid() + "/" + now.getTime();

            // The session secret key is read as a hex string and used as the HMAC-SHA256 key; any
            // exception in this block makes the method return null.
            Key hmacKey = new SecretKeySpec(StringUtil.hexStringToByteArray(key), "HmacSHA256");
            Mac hmac = Mac.getInstance(hmacKey.getAlgorithm());
            hmac.init(hmacKey);
            byte[] singatureByte = hmac.doFinal(credential.getBytes());
            String signature = Base16Encoder.encode(singatureByte);

            // Header value format: "MSSECV1 Credential=<credential>,Signature=<signature>".
            authorization = "MSSECV1 Credential=" + credential + ",Signature=" + signature;

        } catch (Exception exp) {
            authorization = null;
            Log.e("Errr", "dfsdfs", exp);
        }

        return authorization;
    }

    /**
     * This methods gives response in String.
     *
     * @param response    Http response.
     * @param encoding String character encoding.
     * @return String . Http response as String.
     * @throws IllegalStateException
     * @throws IOException
     */
    private static String getResponseString(HttpResponse response, String encoding) throws IllegalStateException,
            IOException {
        // Lines are rejoined with the platform line separator, so every line, the last included,
        // ends with one. Example: body "a\r\nb" becomes "a\nb\n" on Android. A reply without a
        // body (no entity, as with 204 No Content) gives "".
        String result;

        if (response.getEntity() == null)
            return "";

        BufferedReader in = null;
        try {

            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), encoding));

            StringBuffer sb = new StringBuffer("");
            String line = "";
            String lineSeparator = System.getProperty("line.separator");
            while ((line = in.readLine()) != null) {
                sb.append(line + lineSeparator);
            }

            // Closed here and again in finally; closing a BufferedReader twice has no further
            // effect.
            in.close();

            result = sb.toString();

            return result;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This methods gives response in byte.
     *
     * @param response Http response.
     * @return byte . Http response as byte.
     * @throws IllegalStateException
     * @throws IOException
     */
    private static byte[] getResponseByte(HttpResponse response) throws IllegalStateException, IOException {
        // The response stream and buffer are closed even if copying fails, and close errors are
        // only printed.
        byte[] result;

        ByteArrayOutputStream mos = null;
        InputStream stream = null;
        try {

            mos = new ByteArrayOutputStream();
            stream = response.getEntity().getContent();
            HTTPServices.copyStream(stream, mos);

            result = mos.toByteArray();

            return result;
        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (mos != null)
                try {
                    mos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * This methods streams data from two different streams .
     *
     * @param is InputStream source.
     * @param os OutputStream source.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        try {

            // Copies in 1024-byte chunks until read returns -1. A read or write error is thrown
            // on to the caller; neither stream is closed here.
            byte[] bytes = new byte[1024];

            int count;

            while (true) {
                count = is.read(bytes, 0, 1024);

                if (count == -1)
                    break;

                os.write(bytes, 0, count);
            }
        } catch (IOException ex) {
            throw ex;
        }
    }
}
