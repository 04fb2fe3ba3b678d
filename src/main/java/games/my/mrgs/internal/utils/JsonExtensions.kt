/*
 * Kotlin helpers of the SDK for strings and JSON values.
 */
package games.my.mrgs.internal.utils

import org.json.JSONObject

/**
 * The string itself, or IllegalArgumentException with the message when it is null or empty.
 */
fun String?.requireNotEmpty(lazyMessage: () -> Any): String {
    require(!isNullOrEmpty(), lazyMessage)
    return this!!
}

/**
 * The value of the key as a string, or null when the key is absent or JSON null.
 */
fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else optString(key)
