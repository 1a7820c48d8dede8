/*
 * Runs NetworkRequest objects over HttpURLConnection. executeRequest opens a connection through
 * urlConnectionInit, copies the request's headers onto it, sends it as GET, POST or multipart
 * POST_FORM, records the status on the request and hands the body stream to the request's
 * callbacks. One shared instance comes from getInstance, and its CookieManager carries cookies
 * from getCookieFromResponse to getCookiesFromManager. apiUrl lets a system property send every
 * URL to another host.
 */
package com.belnerix.morneau.mymigo.services;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belnerix.morneau.mymigo.services.dtos.DtoError;
import com.belnerix.morneau.mymigo.services.dtos.DtoErrorDetails;
import com.belnerix.morneau.mymigo.services.model.ChatMessage;
import com.belnerix.morneau.mymigo.services.requests.FormUploadRequest;
import com.belnerix.morneau.mymigo.services.requests.MultiPartUtility;
import com.belnerix.morneau.mymigo.services.requests.SendMediaMessageRequest;
import com.belnerix.morneau.mymigo.util.Constants;
import com.belnerix.morneau.mymigo.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpUrlConnectionManager {

    /**
     * 180000 ms is 3 minutes and applies to connecting only; the read timeout comes from
     * Constants.
     */
    private final static int DEFAULT_CONNECTION_TIMEOUT = 180000; //3 minutes

    /**
     * Following HTTP methods supported.
     */
    private static final String HTTP_GET = "GET";
    private static final String HTTP_POST = "POST";
    /**
     * No switch case in executeRequest matches PUT or DELETE, so requests with those methods reach
     * the default branch and get onException.
     */
    private static final String HTTP_PUT = "PUT";
    private static final String HTTP_DELETE = "DELETE";

    /**
     * Not an HTTP verb: it only selects the multipart branch in executeRequest.
     */
    private static final String HTTP_POST_FORM = "POST_FORM";
    private static final String TAG = HttpUrlConnectionManager.class.getSimpleName();

    protected static HttpUrlConnectionManager instance;

    private static String path = "/api/v1/login";

    /**
     * Keeps the cookies from getCookieFromResponse for getCookiesFromManager.
     */
    private final CookieManager manager = new CookieManager();

    /**
     * Synchronized so two threads calling at once cannot each create an instance; the first call
     * creates it.
     */
    public static synchronized HttpUrlConnectionManager getInstance() {
        if (instance == null) {
            instance = new HttpUrlConnectionManager();
        }

        return instance;
    }

    /**
     * @param request asynchronous request
     */
    public void executeRequest(NetworkRequest request) {
        String requestUrl = request.getRequestUrl();

        // Debug requests never touch the network; the request builds its own response instead.
        if (request.isDebug()) {
            request.generateDebugResponse();
        } else {
            try {
                InputStream inputStream = null;

                final HttpURLConnection urlConnection = urlConnectionInit(requestUrl);
                // Keys compare ignoring case, so "accept" and "Accept" share one entry and the
                // later value replaces the earlier one.
                Map<String, String> header = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                request.populateHeaders(header);
                for (String key : header.keySet()) {
                    urlConnection.setRequestProperty(key, header.get(key));
                }
                switch (request.getMethod()) {
                    case HTTP_GET:
                        inputStream = executeGetRequest(urlConnection, request);
                        break;
                    case HTTP_POST:
                        inputStream = executePostRequest(urlConnection, request);
                        break;
                    case HTTP_POST_FORM:
                        // A POST_FORM request must be a SendMediaMessageRequest; any other type
                        // throws ClassCastException, which the IOException catch below does not
                        // catch.
                        inputStream = executePostFormRequest(urlConnection, (SendMediaMessageRequest) request);
                        break;
                    default:
                        request.onException(new Exception("ERROR, not supported request format"));
                        // Returning here skips onHeaderResponse and every response callback.
                        return;
                }

                request.onHeaderResponse(urlConnection);

                // Each execute method has already set the status. OK and FORBIDDEN both go to
                // onSuccessfulResponse, and the stream may be the error stream.
                if (request.getResponseStatus() == ResponseStatus.OK) {
                    request.onSuccessfulResponse(inputStream);
                } else if (request.getResponseStatus() == ResponseStatus.FORBIDDEN) {
                    request.onSuccessfulResponse(inputStream);
                } else {
                    // For any other status the body is read only for the log; the request then
                    // gets a fixed error with code "-1" and domain and message "Unknown", not the
                    // server's text.
                    String responseString = StringUtil.getStringFromInputStream(inputStream);
                    Log.d(TAG, "Response: " + responseString);

                    DtoError error = new DtoError();
                    DtoErrorDetails dtoErrorDetails = new DtoErrorDetails();
                    dtoErrorDetails.setCode("-1");
                    dtoErrorDetails.setDomain("Unknown");
                    dtoErrorDetails.setMessage("Unknown");

                    error.setErrorDetails(dtoErrorDetails);
                    request.onSuccessError(error);
                }
            } catch (IOException e) {
                e.printStackTrace();
                request.onException(e);
            }
        }
    }

    /**
     * The URL first passes through apiUrl. openConnection does not connect yet; redirects are not
     * followed, so a 3xx code reaches the status handling like any other.
     */
    public HttpURLConnection urlConnectionInit(String requestUrl) throws IOException {
        URL url = new URL(apiUrl(requestUrl));

        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setReadTimeout(Constants.NETWORK_READ_TIME_OUT);
        httpURLConnection.setDoInput(true);

        return httpURLConnection;
    }

    /**
     * With the system property mymigo.api set (e.g. "http://127.0.0.1:8089"), its value replaces
     * the scheme and host of url; path and query stay. Unset, url is returned unchanged.
     */
    public static String apiUrl(String url) {
        String api = System.getProperty("mymigo.api");
        return api == null ? url : url.replaceFirst("^[A-Za-z]+://[^/?]*", api);
    }

    public boolean getVersionUpgradeFlag(HttpURLConnection connection) {

        boolean needUpgrade = false;

        // Every value of the header is logged, and any one equal to "true", ignoring case, sets
        // the flag; a missing header gives false.
        List<String> headerList = connection.getHeaderFields().get("X-APP-Upgradable");
        //Check if header exist
        if (headerList != null && headerList.size() != 0) {

            for (String value : headerList) {
                Log.e("upgrade required:", value);
                if (value.equalsIgnoreCase("true")) {
                    needUpgrade = true;
                }
            }
        }

        return needUpgrade;
    }

    public static void populateCookies(HashMap<String, String> map) {
        String encodedString = "";
        // For a null or empty map the value is "?os_version=" plus the SDK level, e.g. SDK 33
        // gives "?os_version=33"; a non-empty map gets its Cookie entry replaced by "", and a null
        // map is left alone.
        if (map == null || map.size() == 0) {
            encodedString += "?";
            encodedString += "os_version";
            encodedString += "=";
            encodedString += Build.VERSION.SDK_INT;
        }
        if (map != null)
            map.put("Cookie", encodedString);
    }

    public void getCookieFromResponse(HttpURLConnection connection) {
        //parse header values from HttpURLConnection
        List<String> headerList = connection.getHeaderFields().get("Set-Cookie");

        //Check if header exist
        if (headerList != null) {
            for (String cookieTemp : headerList) {
                // HttpCookie.parse can return several cookies per header line, but only the first
                // is stored, under a null URI; a malformed line throws IllegalArgumentException.
                List<HttpCookie> cookieList = HttpCookie.parse(cookieTemp);
                //Add cookies into CookieManager
                manager.getCookieStore().add(null, cookieList.get(0));
            }
        }
    }

    public void getCookiesFromManager(HttpURLConnection connection) {
        //Get cookie from CookieManager
        if (manager.getCookieStore().getCookies().size() > 0) {
            // Cookies are joined by their toString with ";", e.g. "a=1;b=2"; with none stored, no
            // Cookie header is set.
            connection.setRequestProperty("Cookie", TextUtils.join(";", manager.getCookieStore().getCookies()));
        }
    }


    /**
     * The status is recorded before the body is opened; if reading the code fails, the error is
     * thrown on and the request gets onException.
     */
    private InputStream executeGetRequest(HttpURLConnection urlConnection, NetworkRequest request) throws IOException {
        // The method must be set before connect; later calls to setRequestMethod fail once
        // connected.
        urlConnection.setRequestMethod(HTTP_GET);
        urlConnection.setDoInput(true);
        urlConnection.setReadTimeout(Constants.NETWORK_READ_TIME_OUT);

        urlConnection.connect();

        try {
            // getResponseCode blocks until the reply headers arrive; fromValue turns the code into
            // the status that executeRequest branches on.
            request.setResponseStatus(ResponseStatus.fromValue(urlConnection.getResponseCode()));
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        InputStream inputStream;
        try {
            // HttpURLConnection throws here for error codes such as 404, so the error stream is
            // returned instead; getErrorStream can return null when there is no error body.
            inputStream = urlConnection.getInputStream();
        } catch (IOException e) {
            inputStream = urlConnection.getErrorStream();
        }

        return inputStream;
    }

    private InputStream executePostRequest(HttpURLConnection urlConnection, NetworkRequest request) throws IOException {
        urlConnection.setRequestMethod(HTTP_POST);
        // setDoOutput must come before getOutputStream, which would otherwise throw.
        urlConnection.setDoOutput(true);

        String requestBody = request.generateBody();
        // An empty or null body opens no output stream, so the POST is sent with no body when
        // getResponseCode connects.
        if (!TextUtils.isEmpty(requestBody)) {
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(requestBody);
            writer.flush();
            writer.close();
            os.close();

            Log.d(TAG, "Request Body: " + requestBody.toString());
        }

        try {
            // Reading the code sends the request if the body write has not already done so.
            request.setResponseStatus(ResponseStatus.fromValue(urlConnection.getResponseCode()));
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        BufferedInputStream bufferedInputStream;
        try {
            bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
        } catch (IOException e) {
            bufferedInputStream = new BufferedInputStream(urlConnection.getErrorStream());
        }

        return bufferedInputStream;
    }

    private InputStream executePostFormRequest(HttpURLConnection urlConnection, SendMediaMessageRequest request) throws IOException {
        // The message text holds the path of the media file to upload.
        String filePath = request.getSendMediaMessage().getText();
        String fileType;
        String contentType;
        int duration;
        String timeStamp;

        // Every type other than AUDIO is sent as "videoFile" with "video/mp4"; AUDIO gives
        // "audioFile" with "audio/mp3".
        if (request.getMessageType() == ChatMessage.MessageType.AUDIO) {
            fileType = "audioFile";
        } else {
            fileType = "videoFile";
        }
        if (request.getMessageType() == ChatMessage.MessageType.AUDIO) {
            contentType = "audio/mp3";
        } else {
            contentType = "video/mp4";
        }

        duration = request.getSendMediaMessage().getDuration();
        timeStamp = request.getSendMediaMessage().getTs();

        MultiPartUtility mpu = new MultiPartUtility(request, "UTF-8", urlConnection);
        mpu.addFormField(FormUploadRequest.timeStampName, timeStamp);
        mpu.addFormField("duration", String.valueOf(duration));

        // Only VIDEO adds a thumbnail part, written before the media file part.
        if (request.getMessageType() == ChatMessage.MessageType.VIDEO) {
            String imageFilePath = request.getSendMediaMessage().getThumbnail();
            mpu.addFilePart("videoImage", new File(imageFilePath), "image/jpeg");
        }
        mpu.addFilePart(fileType, new File(filePath), contentType);
        // The multipart body is completed before the status is read, since reading the status ends
        // the upload.
        mpu.finish();

        try {
            request.setResponseStatus(ResponseStatus.fromValue(urlConnection.getResponseCode()));
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        BufferedInputStream bufferedInputStream;
        try {
            bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
        } catch (IOException e) {
            bufferedInputStream = new BufferedInputStream(urlConnection.getErrorStream());
        }

        return bufferedInputStream;
    }
}
