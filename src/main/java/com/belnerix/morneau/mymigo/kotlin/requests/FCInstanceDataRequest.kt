/*
 * Builds a GET request for chat settings chosen by device language and queue type, and parses the
 * reply into an FCInstanceDataDTO.
 */
package com.belnerix.morneau.mymigo.kotlin.requests

import com.google.gson.Gson
import com.belnerix.morneau.mymigo.kotlin.dtos.FCInstanceDataDTO
import com.belnerix.morneau.mymigo.services.NetworkRequest

import java.util.Locale

class FCInstanceDataRequest : NetworkRequest<FCInstanceDataDTO> {

    constructor(queueType : String) : super() {
        // The locale's language is a lowercase code, so a French device with queue type sales
        // gives /api/v1/chatservice/settings/fr/sales.
        val path = String.format("/api/v1/chatservice/settings/%s/%s", Locale.getDefault().language, queueType)
        generateUrl("https://chatservice.example", path)
        setMethod("GET")
    }

    override fun parseResponse(response: String?): FCInstanceDataDTO {
        val gson = Gson()
        return gson.fromJson(response, FCInstanceDataDTO::class.java)
    }
}
