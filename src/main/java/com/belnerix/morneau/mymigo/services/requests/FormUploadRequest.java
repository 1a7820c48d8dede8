package com.belnerix.morneau.mymigo.services.requests;

import com.belnerix.morneau.mymigo.services.NetworkRequest;

/**
 * Base for requests sent as a multipart form (method "POST_FORM") through MultiPartUtility.
 */
public abstract class FormUploadRequest<T> extends NetworkRequest<T> {

    /**
     * Form field of the message's client time stamp, the key the server gives it back under.
     */
    public static final String timeStampName = "ts_client_utc";
}
