/*
 * Reads a required JSON string and throws JSONException when the text is blank, such as only
 * spaces, just as for a missing key.
 */
package com.quadavio.gameupdate.utils

import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun JSONObject.getValidString(key: String): String {
    val value = getString(key)

    if (value.isEmpty() || value.isBlank()) {
        throw JSONException("key $key exist but invalid value")
    }
    return value
}
