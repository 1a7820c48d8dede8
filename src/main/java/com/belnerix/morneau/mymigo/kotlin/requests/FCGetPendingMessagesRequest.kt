/*
 * Builds a GET request for pending chat messages and parses the JSON reply into an
 * FCPendingMessageDTO with Gson.
 */
package com.belnerix.morneau.mymigo.kotlin.requests

import com.google.gson.Gson
import com.belnerix.morneau.mymigo.kotlin.dtos.FCPendingMessageDTO
import com.belnerix.morneau.mymigo.services.NetworkRequest

class FCGetPendingMessagesRequest : NetworkRequest<FCPendingMessageDTO>  {

    constructor(chatHasEnded : Boolean) : super() {
        // %b writes the flag as true or false, for example
        // /api/v1/chatservice/pendingmessages/true once the chat has ended.
        val path = String.format("/api/v1/chatservice/pendingmessages/%b", chatHasEnded)
        generateUrl("https://chatservice.example", path);

        setMethod("GET");
    }

    override fun parseResponse(response: String?): FCPendingMessageDTO {
        val gson = Gson()
        return gson.fromJson(response, FCPendingMessageDTO::class.java)
    }

}
