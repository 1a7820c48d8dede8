/*
 * Builds a GET request to the end-chat path; parseResponse returns true without reading the reply
 * body.
 */
package com.belnerix.morneau.mymigo.kotlin.requests

import com.belnerix.morneau.mymigo.services.NetworkRequest

class FCEndChatRequest : NetworkRequest<Boolean>() {

    init {
        val path = "/api/v1/chatservice/endchat"
        generateUrl("https://chatservice.example", path)

        setMethod("GET")
    }

    override fun parseResponse(response: String?): Boolean {
        return true
    }

}
