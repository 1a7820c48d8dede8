package com.belnerix.morneau.mymigo.kotlin.dtos

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * offline is true when no agent is available, so the offline form opens instead of the survey.
 */
data class FCSurveyDataDTO(
        @SerializedName("offline")
        val offline: Boolean = false
):Serializable {
}
