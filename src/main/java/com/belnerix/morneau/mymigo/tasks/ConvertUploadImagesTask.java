/*
 * Reads each listed image file, re-encodes it as PNG and then Base64, and POSTs the strings as a
 * "pages" JSON array to the upload endpoint on a background thread. The upload reuses RequestTask
 * synchronously on this worker thread. The delegate is told before the work starts and receives
 * the ResultData afterwards, both on the UI thread.
 */
package com.belnerix.morneau.mymigo.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.belnerix.morneau.mymigo.tasks.delegates.RequestDelegate;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConvertUploadImagesTask extends AsyncTask<Void, Void, ResultData> {
    RequestDelegate delegate;
    Context context;
    List<String> filenames;

    public ConvertUploadImagesTask(final RequestDelegate delegate, final Context context,  List<String> filenames) {
        this.delegate = delegate;
        this.context = context;
        this.filenames = filenames;
    }

    @Override
    protected void onPreExecute() {
        if (delegate != null) {
            delegate.preRequest();
        }

    }

    @Override
    protected void onPostExecute(final ResultData result) {
        if (delegate != null) {
            delegate.postRequest(result);
        }
    }

    @Override
    protected ResultData doInBackground(final Void... params) {
        ResultData srvResult = null;
        try {

            final String serviceUrl = "/werkr/v1/document/upload";
            //create array of base64
            JSONArray photos = new JSONArray();
            for (String filename:filenames) {
                photos.put(convertImagetToBase64(filename));
            }
            JSONObject body = new JSONObject();

            body.put("pages",photos);
            // RequestTask gets a null delegate and is never executed, only its doInBackground is
            // called, so only this task's delegate is notified.
            final RequestTask requestTask = new RequestTask(null, context, serviceUrl,
                    RequestTask.REQUEST_TYPE.POST, body);

            srvResult = requestTask.doInBackground();

        } catch (Exception ex) {
            // Any failure, such as an undecodable file or a failed request, leaves srvResult null,
            // so postRequest then receives null.
            Log.e("Error", "Error Sending Requst", ex);
        }
        return srvResult;

    }


    public String convertImagetToBase64(String filename) {

        // decodeFile returns null for an unreadable file; compress then throws, and
        // doInBackground's catch handles it.
        Bitmap bmp = BitmapFactory.decodeFile(filename);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // DEFAULT flags insert line breaks into the encoded string.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
}
