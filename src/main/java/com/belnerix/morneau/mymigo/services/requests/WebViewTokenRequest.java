/*
 * Reads a token from a JSON reply. The URL overrides only delegate to NetworkRequest.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.belnerix.morneau.mymigo.services.NetworkRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewTokenRequest extends NetworkRequest<String> {
    @Override
    public String generateUrl(String baseUrl, String path) {
        return super.generateUrl(baseUrl, path);
    }

    @Override
    public String getRequestUrl() {
        return super.getRequestUrl();
    }

    @Override
    protected String parseResponse(String response) throws JSONException {
        JSONObject responseJsonObject = new JSONObject(response);
        // optString returns an empty string when "token" is absent. A reply that is not a JSON
        // object throws JSONException to the caller instead.
        return responseJsonObject.optString("token");
    }
}
