/*
 * Maps HTTP status codes, plus 0 for a request not yet started and -1 for anything unknown, to
 * constants that carry a readable message. fromValue turns a numeric code back into its constant.
 */
package com.belnerix.morneau.mymigo.services;

public enum ResponseStatus {

    // 0 - Uninitial
    UNINITIAL(0, "Request is not currently initialized."),

    // 2** - Successful
    OK(200, "Request returned successfully."),
    CREATED(201, "Request successfully created."),
    ACCEPTED(202, "Request was successfully accepted."),

    // 4** - Client Error
    BAD_REQUEST(400, "Request failed due to bad request."),
    UNAUTHORIZED(401, "Bad API or Unauthorized request failed."),
    FORBIDDEN(403, "Forbidden request failed."),
    NOT_FOUND(404, "Request not found."),
    UNPROCESSABLE_ENTITY(422, "Current request failed due to unprocessable entity."),
    TOO_MANY(429,"A server error has occurred. Too Many requests"),

    // 5** - Server Error
    SERVER_ERROR(500, "A server error has occurred. Internal Server Error"),
    SERVICE_UNAVAILABLE(503, "A server error has occurred. Service Unavailable"),

    // Undefined Error
    UNDEFINED_ERROR(-1, "Unknown Error Occurred.");

    /**
     * Each constant has a distinct code, so fromValue can match at most one.
     */
    private int statusCodeValue;
    private String statusCodeMessage;

    private ResponseStatus(int codeValue, String codeMessage) {
        statusCodeValue = codeValue;
        statusCodeMessage = codeMessage;
    }

    public String getStatusCodeMessage() {
        return statusCodeMessage;
    }

    public int getStatusCodeValue() {
        return statusCodeValue;
    }

    /**
     * Scans values() in declaration order; a code with no constant falls back, e.g. 302 or 502
     * gives UNDEFINED_ERROR, while 0 gives UNINITIAL and -1 matches UNDEFINED_ERROR directly.
     */
    public static ResponseStatus fromValue(int statusCodeValue) {
        for (ResponseStatus responseStatus : ResponseStatus.values()) {
            if (responseStatus.statusCodeValue == statusCodeValue) {
                return responseStatus;
            }
        }
        return UNDEFINED_ERROR;
    }

}
