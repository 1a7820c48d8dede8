package com.belnerix.morneau.mymigo.kotlin.dtos

import com.google.gson.annotations.SerializedName

/**
 * The answers given before a first chat, for the user's activity (room).
 */
data class FCPreSurveyDataDTO(
        @SerializedName("activity_id")
        var activity_id: Int = 0,
        @SerializedName("use_drugs")
        var use_drugs: Boolean = false,
        @SerializedName("has_risk")
        var has_risk: Boolean = false
) {
}
