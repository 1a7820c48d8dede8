/*
 * Builds a POST request that submits an offline form. generateBody turns the stored
 * FCOfflineFormDTO into JSON with Gson, and parseResponse returns true without reading the reply
 * body.
 */
package com.belnerix.morneau.mymigo.kotlin.requests

import com.google.gson.Gson
import com.belnerix.morneau.mymigo.kotlin.dtos.FCOfflineFormDTO
import com.belnerix.morneau.mymigo.services.NetworkRequest

class FCSubmitOfflineFormRequest : NetworkRequest<Boolean> {

    companion object { }

    /**
     * Held from construction so that generateBody can turn it into the request body.
     */
    private val offlineFormDTO : FCOfflineFormDTO

    constructor(offlineFormDtO : FCOfflineFormDTO) : super() {
        offlineFormDTO = offlineFormDtO

        val path = "/api/v1/chatservice/submit/offlinesurvey"
        setMethod("POST")
        generateUrl("https://chatservice.example",  path);
    }

    override fun parseResponse(response: String?): Boolean {
        return true
    }
    override fun generateBody(): String {
        val gson = Gson()
        return gson.toJson(offlineFormDTO)
    }
}
