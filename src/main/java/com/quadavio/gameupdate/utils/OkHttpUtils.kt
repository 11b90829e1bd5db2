/*
 * Performs blocking HTTP GET requests through one shared OkHttp client with 10-second read, write
 * and connect timeouts and retry on connection failure. Query parameters are added to the URL
 * before the call is made, and the caller receives the raw Response.
 */
package com.quadavio.gameupdate.utils

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

object OkHttpUtils {

    private val okHttpClient = OkHttpClient.Builder()
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .connectTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    @Throws(IOException::class)
    fun syncHttpGet(url: String, param: Map<String, String>): Response? {
        // An unparseable url leaves httpUrl null, so the parameters are skipped and null is
        // returned without any request.
        val httpUrl = url.toHttpUrlOrNull()?.newBuilder()
        for (entry in param.entries) {
            httpUrl?.addQueryParameter(entry.key, entry.value)
        }
        var response: Response? = null
        if (httpUrl != null) {
            val realUrl = httpUrl.build()
            LogHelper.d("http get: $realUrl")
            val request = Request.Builder().url(realUrl).get().build()
            response = okHttpClient.newCall(request).execute()
        }
        return response
    }
}
