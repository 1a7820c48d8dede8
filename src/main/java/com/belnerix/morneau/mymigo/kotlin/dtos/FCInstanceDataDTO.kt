/*
 * Carries three integer identifiers (account, site and queue), bound to their JSON keys for Gson
 * and Java serialization.
 */
package com.belnerix.morneau.mymigo.kotlin.dtos

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FCInstanceDataDTO(
        @SerializedName("account_id")
        val account_id: Int,
        @SerializedName("site_id")
        val site_id: Int,
        @SerializedName("queue_id")
        val queue_id: Int
):Serializable {


}
