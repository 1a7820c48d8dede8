/*
 * Holds one status poll result decoded by Gson, with each property bound to its snake_case JSON
 * key through SerializedName.
 */
package com.belnerix.morneau.mymigo.kotlin.dtos

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only queue_position has no default, so code that builds one directly must always supply it.
 */
data class FCHeartBeatDTO(
        @SerializedName("chat_accepted")
        val chat_accepted: Boolean = false,
        @SerializedName("queue_position")
        val queue_position: Int,
        @SerializedName("agent_typing")
        val agent_typing: Boolean = false,
        @SerializedName("message_pending")
        val message_pending: Boolean = false,
        @SerializedName("end_chat_by_agent")
        val end_chat_by_agent: Boolean = false,
        @SerializedName("result_code")
        val result_code: Int = 0

):Serializable {


}
