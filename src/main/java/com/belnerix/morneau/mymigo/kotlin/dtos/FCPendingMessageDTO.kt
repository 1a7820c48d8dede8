package com.belnerix.morneau.mymigo.kotlin.dtos

import com.google.gson.annotations.SerializedName

/**
 * The agent's messages not yet shown; null when the reply has none.
 */
data class FCPendingMessageDTO(
        @SerializedName("agent_messages")
        val agent_messages: List<FCMessageDTO>? = null
) {
}
