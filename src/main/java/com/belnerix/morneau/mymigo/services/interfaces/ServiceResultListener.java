/*
 * Callback pair for service calls: makeServiceRequest submits a request under an integer type
 * code, and onCompleteServiceRequest reports its result status and Response.
 */
package com.belnerix.morneau.mymigo.services.interfaces;

import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.model.Response;

public interface ServiceResultListener {
    void onCompleteServiceRequest(int requestType, int resultStatus, NetworkRequest networkRequest, Response response);
    void makeServiceRequest(NetworkRequest networkRequest, int requestType);
}
