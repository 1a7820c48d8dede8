package com.belnerix.morneau.mymigo.tasks.delegates;

import com.belnerix.morneau.mymigo.tasks.ResultData;

/**
 * RequestDelegate
 * This interface is use as delegate between task and presenter layer
 * The Activity or fragment must implement this interface to get the service request
 */

public interface RequestDelegate {
    /**
     * Request to be executed before the request is fired to the server.
     */
    void preRequest();

    /**
     * Request executed after the request is fired to the server.
     */
    void postRequest(ResultData responseContainer);

}
