/*
 * Builds the GET heartbeat request that HeartBeatRunnable sends on each tick, with the client
 * typing flag written into the path as true or false. Gson parses the JSON reply into an
 * FCHeartBeatDTO.
 */
package com.belnerix.morneau.mymigo.kotlin.requests

import com.google.gson.Gson
import com.belnerix.morneau.mymigo.kotlin.dtos.FCHeartBeatDTO
import com.belnerix.morneau.mymigo.services.NetworkRequest

class FCHeartBeatRequest : NetworkRequest<FCHeartBeatDTO> {

    companion object {
        private var count = 0
    }

    constructor(clientTyping : Boolean) : super() {
        val path = String.format("/api/v1/chatservice/heartbeat/%b", clientTyping)
        generateUrl("https://chatservice.example", path)

        setMethod("GET")
    }

    override fun parseResponse(response: String?): FCHeartBeatDTO {
        val gson = Gson()
        return gson.fromJson(response, FCHeartBeatDTO::class.java)
    }
}
