/*
 * Holds one chat entry with a parsed Date, and the JSON key "type" maps to the ChatItemType
 * property rather than to a property of the same name.
 */
package com.belnerix.morneau.mymigo.kotlin.dtos

import com.google.gson.annotations.SerializedName
import com.belnerix.morneau.mymigo.kotlin.enums.type

import java.io.Serializable
import java.util.Date

data class FCMessageModel(
        @SerializedName("name")
        val name: String,
        @SerializedName("datetime")
        val datetime: Date,
        @SerializedName("message")
        val message: String,
        @SerializedName("type")
        val ChatItemType: type
):Serializable
