/*
 * Builds a GET request for survey data. It puts the ids from earlier instance data and the queue
 * type into the path, and parses the reply into an FCSurveyDataDTO.
 */
package com.belnerix.morneau.mymigo.kotlin.requests

import com.google.gson.Gson
import com.belnerix.morneau.mymigo.kotlin.dtos.FCInstanceDataDTO
import com.belnerix.morneau.mymigo.kotlin.dtos.FCSurveyDataDTO
import com.belnerix.morneau.mymigo.services.NetworkRequest

class FCSurveyDataRequest : NetworkRequest<FCSurveyDataDTO>{

    companion object {
        var count = 0
    }
    constructor(queueType : String, instanceData: FCInstanceDataDTO) : super() {
        // The three %d slots take the site, queue and account ids in that order as whole numbers;
        // with 3, 12, 7 and type sales, the path is /api/v1/chatservice/Survey/3/12/7/sales.
        val path =
                String.format(
                        "/api/v1/chatservice/Survey/%d/%d/%d/%s",
                        instanceData.site_id,
                        instanceData.queue_id,
                        instanceData.account_id,
                        queueType)

        generateUrl("https://chatservice.example", path)
        setMethod("GET")
    }

    override fun parseResponse(response: String?): FCSurveyDataDTO {
        val gson = Gson()
        return gson.fromJson(response, FCSurveyDataDTO::class.java)
    }
}
