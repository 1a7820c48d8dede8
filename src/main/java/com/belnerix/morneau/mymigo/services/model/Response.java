package com.belnerix.morneau.mymigo.services.model;

/**
 * The outcome of a request under one status code: the parsed reply, a DtoError or an Exception.
 */
public class Response {

    private int statusCode;
    private Object result;

    public Response(int statusCode, Object result) {
        this.statusCode = statusCode;
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getResult() {
        return result;
    }

    /**
     * The result cast to the given type (array types included); throws ClassCastException if it
     * is another type.
     */
    public <T> T getResult(Class<T> type) {
        return type.cast(result);
    }
}
