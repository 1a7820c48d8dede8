/*
 * Builds a POST request that sends one chat message. The SendMessageDTO given to the constructor
 * is kept, generateBody turns it into JSON, and the JSON reply is parsed into an
 * FCPendingMessageDTO.
 */
package com.belnerix.morneau.mymigo.kotlin.requests

import com.google.gson.Gson
import com.belnerix.morneau.mymigo.kotlin.dtos.FCPendingMessageDTO
import com.belnerix.morneau.mymigo.kotlin.dtos.SendMessageDTO
import com.belnerix.morneau.mymigo.services.NetworkRequest

class FCSendMessageRequest : NetworkRequest<FCPendingMessageDTO> {

    companion object { }

    private val sendMessageDTO: SendMessageDTO

    constructor(sendMessageDTO: SendMessageDTO) : super() {
        this.sendMessageDTO = sendMessageDTO
        val path = "/api/v1/chatservice/message"
        setMethod("POST")
        generateUrl("https://chatservice.example", path)

    }


    override fun parseResponse(response: String?): FCPendingMessageDTO {
        val gson = Gson()
        return gson.fromJson(response, FCPendingMessageDTO::class.java)
    }

    /**
     * Gson builds the body from the DTO's fields, so changes to SendMessageDTO change the JSON the
     * service receives.
     */
    override fun generateBody(): String {
        val gson = Gson()
        return gson.toJson(sendMessageDTO)
    }

}
