/*
 * Fetches raw bytes from a path on a background thread via HTTPServices and wraps them in a
 * ResultData for the delegate. Errors are only logged and yield null bytes, and a ResultData is
 * still delivered in that case.
 */
package com.belnerix.morneau.mymigo.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.belnerix.morneau.mymigo.services.HTTPServices;
import com.belnerix.morneau.mymigo.tasks.delegates.RequestDelegate;

public class RequestBinaryTask extends AsyncTask<Void, Void, byte[]> {
    private String requestPath;
    private RequestDelegate delegate;

    public RequestBinaryTask(final String requestPath, final RequestDelegate delegate) {
        this.requestPath = requestPath;
        this.delegate = delegate;

    }

    @Override
    protected byte[] doInBackground(final Void... params) {
        byte[] bytes = null;
        try {
            bytes = HTTPServices.executeBinaryHttpGet(requestPath);

        } catch (final Exception e) {
            Log.d("Downloading", "Error downloading image", e);

        }
        // Null covers both a thrown exception and a null return from executeBinaryHttpGet.
        if (bytes == null) {
            Log.e("data is empty", "while downloading image");
        }
        return bytes;
    }

    @Override
    protected void onPostExecute(final byte[] result) {
        final ResultData resultData = new ResultData();
        resultData.setByteData(result);
        // The delegate is called without a null check, so it must be non-null.
        delegate.postRequest(resultData);
    }

}
