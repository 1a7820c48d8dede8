/*
 * Parses a reply into an array of DtoPreviousMessagesResponse and keeps the base request body. On
 * failure it logs the inherited responseString.
 */
package com.belnerix.morneau.mymigo.services.requests;

import android.util.Log;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoPreviousMessagesResponse;

import org.json.JSONException;

public class PreviousMessagesRequest extends NetworkRequest<DtoPreviousMessagesResponse[]> {

    @Override
    public String generateBody()
    {
        return super.generateBody();
    }

    @Override
    protected DtoPreviousMessagesResponse[] parseResponse(String response) throws JSONException
    {
        // Starts as an empty array, so a reply Gson cannot parse gives zero messages instead of an
        // exception. An empty reply still gives null, because Gson returns null and that result
        // replaces this default.
        DtoPreviousMessagesResponse[] previousMessageResponse = new DtoPreviousMessagesResponse[0];

        try {
            previousMessageResponse = new Gson().fromJson(response, DtoPreviousMessagesResponse[].class);
        }
        catch (Exception ex){}

        return previousMessageResponse;
    }

    @Override
    public void onException(Exception e) {
        super.onException(e);
        Log.e(TAG,responseString);
    }
}
