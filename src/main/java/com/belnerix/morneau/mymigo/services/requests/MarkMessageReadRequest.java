/*
 * Uses the base request body unchanged and ignores any reply. On failure it also logs the
 * inherited responseString.
 */
package com.belnerix.morneau.mymigo.services.requests;

import android.util.Log;

import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoPreviousMessagesResponse;

import org.json.JSONException;

public class MarkMessageReadRequest extends NetworkRequest<DtoPreviousMessagesResponse[]> {


    @Override
    public String generateBody() {
        return super.generateBody();
    }

    @Override
    protected DtoPreviousMessagesResponse[] parseResponse(String response) throws JSONException {
        // The reply is never parsed, and this method returns null for every input.
        return null;
    }

    @Override
    public void onException(Exception e) {
        super.onException(e);
        Log.e(TAG, responseString);
    }
}
