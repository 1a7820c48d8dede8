/*
 * Collects six offline-form text fields as mutable properties, each bound to its JSON key for
 * Gson.
 */
package com.belnerix.morneau.mymigo.kotlin.dtos

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, which
 * starts every field as an empty string.
 */
data class FCOfflineFormDTO(
        @SerializedName("user_name")
        var user_name: String = "",
        @SerializedName("company_name")
        var company_name: String = "",
        @SerializedName("country")
        var country: String = "",
        @SerializedName("email")
        var email: String = "",
        @SerializedName("subject")
        var subject: String = "",
        @SerializedName("message")
        var message: String = ""
) {
}
