/*
 * Builds a POST request that submits pre-survey answers. generateBody turns the stored
 * FCPreSurveyDataDTO into JSON with Gson, and parseResponse returns true without reading the reply
 * body.
 */
package com.belnerix.morneau.mymigo.kotlin.requests

import com.google.gson.Gson
import com.belnerix.morneau.mymigo.kotlin.dtos.FCPreSurveyDataDTO
import com.belnerix.morneau.mymigo.services.NetworkRequest

class FCSubmitSurveyRequest : NetworkRequest<Boolean>{

    companion object { }

    /**
     * Held from construction so that generateBody can turn it into the request body.
     */
    private val  preSurveyDTO : FCPreSurveyDataDTO

    constructor (preSurveyDTO : FCPreSurveyDataDTO) : super() {
        this.preSurveyDTO = preSurveyDTO

        val path = "/api/v1/chatservice/submit/presurvey"
        setMethod("POST")
        generateUrl("https://chatservice.example", path);
    }

    override fun parseResponse(response: String?): Boolean {
        return true
    }

    override fun generateBody(): String {
        val gson = Gson()
        return gson.toJson(preSurveyDTO)
    }
}
