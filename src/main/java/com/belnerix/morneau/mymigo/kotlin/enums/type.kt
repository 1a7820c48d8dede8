package com.belnerix.morneau.mymigo.kotlin.enums

/**
 * Who wrote a first chat message; the ordinal is the message list's view type.
 */
enum class type {
    CLIENT, PROVIDER
}
