/*
 * Holds the result of a latest-update check and turns all five fields into one flat JSON string;
 * fields left unset come out as empty strings or zeros.
 */
package com.quadavio.gameupdate.model

import org.json.JSONObject

data class LatestGameUpdateResult(
    val code: Int,
    val version: String = "",  // 热更版本
    val action: Int = 0,
    val updateType: Int = 0,
    val updateInfo: String = "" // 热更 信息
) {
    fun toJson(): String {
        val jObject = JSONObject()
        jObject.put("code", code)
        jObject.put("version", version)
        jObject.put("action", action)
        jObject.put("updateType", updateType)
        jObject.put("updateInfo", updateInfo)
        return jObject.toString()
    }
}
