package com.belnerix.morneau.mymigo.kotlin.dtos

import com.google.gson.annotations.SerializedName

/**
 * A first chat message from the client.
 */
data class SendMessageDTO(
        @SerializedName("text")
        var text: String = ""
) {
}
