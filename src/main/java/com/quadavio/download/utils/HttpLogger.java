/*
 * Sends each OkHttp logging-interceptor line to LogHelper at level 0, the debug level.
 */
package com.quadavio.download.utils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

    /**
     * Log
     *
     * @param message String
     */
    @Override
    public void log(String message) {
        LogHelper.Log(0, message);
    }
}
