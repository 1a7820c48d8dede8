/*
 * Streams the body at a GetMediaRequest's URL straight into that request's file path on a
 * background thread, creating parent directories first. After the file is written it stores the
 * HTTP status on the request, calls onHeaderResponse, and then calls onSuccessfulResponse or
 * onException depending on that status. Any thrown failure is added to the request as an EXCEPTION
 * response. The listener callback is inherited from NetworkRequestAsyncTask's onPostExecute.
 */
package com.belnerix.morneau.mymigo.tasks;

import android.util.Log;

import com.belnerix.morneau.mymigo.services.ResponseStatus;
import com.belnerix.morneau.mymigo.services.StatusCode;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.services.requests.GetMediaRequest;
import com.belnerix.morneau.mymigo.util.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaRequestAsyncTask extends NetworkRequestAsyncTask  {

    protected static final String TAG = MediaRequestAsyncTask.class.getCanonicalName();

    /**
     * Applies only to connecting; the read timeout comes from Constants.NETWORK_READ_TIME_OUT.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 180000;// 3min

    /**
     * Downloads the media of the request into its file path, then reports the response status to the request.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A request of any other type throws ClassCastException here, which the outer catch
            // records as an EXCEPTION response.
            final GetMediaRequest getMediaRequest = (GetMediaRequest) mRequest;
            final String requestUrl = getMediaRequest.getRequestUrl();
            final HttpURLConnection urlConnection = urlConnectionInit(requestUrl);
            final InputStream is = urlConnection.getInputStream();

            final BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
            final File file = new File(getMediaRequest.getFilePath());
            final File parentFile = file.getParentFile();
            // A path with no parent directory makes parentFile null and throws here, which ends up
            // as an EXCEPTION response.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            final FileOutputStream outStream = new FileOutputStream(file);
            byte[] buff = new byte[5 * 1024];

            int len;
            while ((len = inStream.read(buff)) != -1) {
                outStream.write(buff, 0, len);
            }
            outStream.flush();
            outStream.close();

            // The status is read after the body has been copied; an IOException here is only
            // printed, and the request keeps whatever status it held before.
            try {
                final ResponseStatus status = ResponseStatus.fromValue(urlConnection
                        .getResponseCode());
                getMediaRequest.setResponseStatus(status);
            } catch (IOException e) {
                e.printStackTrace();
            }

            getMediaRequest.onHeaderResponse(urlConnection);
            if (getMediaRequest.getResponseStatus() == ResponseStatus.OK) {
                // The stream handed over has already been read to its end by the copy loop above.
                getMediaRequest.onSuccessfulResponse(is);
            } else if (getMediaRequest.getResponseStatus() == ResponseStatus.TOO_MANY) {
                // Only OK and TOO_MANY trigger a callback; any other status gets onHeaderResponse
                // and nothing more.
                getMediaRequest.onException(new Exception("ERROR, 422"));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            mRequest.addResponse(new Response(StatusCode.EXCEPTION, e));
        }
        return null;
    }


    private HttpURLConnection urlConnectionInit(String requestUrl) throws IOException {
        final URL url = new URL(requestUrl);
        final HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

        httpURLConnection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
        httpURLConnection.setUseCaches(false);
        // Redirects are not followed, so a 3xx response's body is what gets written to the file.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setReadTimeout(Constants.NETWORK_READ_TIME_OUT);
        httpURLConnection.setDoInput(true);
        return httpURLConnection;
    }

}
