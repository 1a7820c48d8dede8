/*
 * Parses a JSON array reply into DtoComment objects with Gson.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.DtoComment;

import org.json.JSONException;

public class GetCommentsRequest extends NetworkRequest<DtoComment[]> {


    @Override
    protected DtoComment[] parseResponse(String response) throws JSONException {
        Gson gson = new Gson();

        // Nothing is caught here, so malformed JSON throws out of parseResponse. Empty input
        // returns null rather than an empty array.
        return gson.fromJson(response, DtoComment[].class);
    }
}
