/*
 * Sends a Request through the shared HttpUrlConnectionManager on a background thread and, when it
 * finishes, hands the same Request object back to a listener. The listener is held through a
 * WeakReference, so a listener that has been collected is not kept alive and simply gets no call.
 * setRequest and setCallback must both be called before execute, because onPreExecute and
 * doInBackground use both without null checks.
 */
package com.belnerix.morneau.mymigo.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.belnerix.morneau.mymigo.services.HttpUrlConnectionManager;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.StatusCode;
import com.belnerix.morneau.mymigo.services.model.Response;

import java.lang.ref.WeakReference;

public class NetworkRequestAsyncTask extends AsyncTask<Void, Void, Void> {

    protected static final String TAG = NetworkRequestAsyncTask.class.getCanonicalName();

    protected WeakReference<RequestListener> myCallback;
    protected Request mRequest;
    private boolean skipAuthentication;


    /**
     * Executes the request through the connection manager; failures are added to the request as a response.
     *
     * @param args - arguments for the asynctask provided by the system
     * @return Void
     */
    @Override
    protected Void doInBackground(Void... args) {
        try {
            // A Request that is not a NetworkRequest fails the cast here and is recorded as an
            // EXCEPTION response instead of being thrown.
            HttpUrlConnectionManager.getInstance().executeRequest((NetworkRequest) mRequest);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            mRequest.addResponse(new Response(StatusCode.EXCEPTION, e));
        }
        return null;
    }


    @Override
    protected void onPreExecute() {
        // A missing listener is only logged; the request still runs.
        RequestListener listener = myCallback.get();
        if (listener == null) {
            Log.e(TAG, "The activity is no longer attached");
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        RequestListener listener = myCallback.get();

        if (!isCancelled()) {
            if (listener != null) {
                listener.complete(mRequest);
                // Clearing the reference after the single completion call means a later run of
                // this task finds no listener.
                myCallback.clear();
            } else {
                Log.e(TAG, "no call back");
            }
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.e(TAG, "User had terminated request");
    }

    public boolean isSkipAuthentication() {
        return skipAuthentication;
    }

    public void setSkipAuthentication(boolean skipAuthentication) {
        this.skipAuthentication = skipAuthentication;
    }

    public Request getRequest() {
        return mRequest;
    }

    public void setRequest(Request request) {
        mRequest = request;
    }

    public void setCallback(RequestListener callback) {
        myCallback = new WeakReference<>(callback);
    }

    /**
     * complete receives the same Request, now carrying any responses added while it ran.
     */
    public interface RequestListener {
        public void complete(Request request);
    }

}
