/*
 * Represents one chat message as Gson reads it, keeping the timestamp as a raw string rather than
 * a parsed date.
 */
package com.belnerix.morneau.mymigo.kotlin.dtos

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FCMessageDTO(
        @SerializedName("operator_id")
        val operator_id: String,
        @SerializedName("sender")
        val sender: String,
        @SerializedName("text")
        val text: String,
        @SerializedName("time_stamp")
        val time_stamp: String
):Serializable {
}
