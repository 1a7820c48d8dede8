/*
 * Holds per-request state used by the network layer: a map of Response objects keyed by status
 * code and a list of integer flags. addResponse stores each outcome under its own code, replacing
 * any earlier response with that code, so a request keeps at most one Response per code.
 */
package com.belnerix.morneau.mymigo.services;

import com.belnerix.morneau.mymigo.services.model.Response;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Request<T> {

    public static final int FLAG_LOADER_ENABLED = 1;
    public static final int FLAG_DEFAULT_ERROR_ENABLED = 999;
    public static final int FLAG_READ_TIME_OUT = 711;
    public static final int FLAG_CANCEL_EXISTING = 700;

    private HashMap<Integer, Response> responses = new HashMap<>();
    /**
     * Private and filled only by the constructor, so isDefaultErrorEnabled is true for every
     * instance, and FLAG_LOADER_ENABLED and FLAG_CANCEL_EXISTING are never added here.
     */
    private ArrayList<Integer> flags = new ArrayList<>();
    private int requestCode;

    public Request() {
        flags.add(FLAG_DEFAULT_ERROR_ENABLED);
        flags.add(FLAG_READ_TIME_OUT);
    }

    /**
     * Returns the live map, so changes made through it show up in getResponse and
     * hasResponseStatusCode.
     */
    public HashMap<Integer, Response> getResponses() {
        return responses;
    }

    public void setResponses(HashMap<Integer, Response> responses) {
        this.responses = responses;
    }

    public boolean isDefaultErrorEnabled() {
        return flags.contains(FLAG_DEFAULT_ERROR_ENABLED);
    }

    /**
     * False when nothing has been stored for that code.
     */
    public boolean hasResponseStatusCode(int statusCode) {
        return responses.get(statusCode) != null;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public Response getResponse(int statusCode) {
        return responses.get(statusCode);
    }

    public void addResponse(Response response) {
        responses.put(response.getStatusCode(), response);
    }
}
