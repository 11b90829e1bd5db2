/*
 * Wraps an OkHttp HttpCodec and forwards only readResponseHeaders, adding a Connection: keep-alive
 * header to each response builder it returns. The request-side methods, openResponseBody and
 * cancel do not reach the wrapped codec.
 */
package com.quadavio.download.utils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpCodec;

import okio.Sink;

public class HttpCodecWrapper implements HttpCodec {
    private HttpCodec codec;

    public HttpCodecWrapper(HttpCodec codec) {
        this.codec = codec;
    }

    @Override
    public Sink createRequestBody(Request request, long contentLength) {
        return null;
    }

    @Override
    public void writeRequestHeaders(Request request) throws IOException {

    }

    @Override
    public void flushRequest() throws IOException {

    }

    @Override
    public void finishRequest() throws IOException {

    }

    @Override
    public Response.Builder readResponseHeaders(boolean expectContinue) throws IOException {
        // addHeader appends rather than replaces, so a response that already carries a Connection
        // header ends up with both values.
        return codec.readResponseHeaders(expectContinue).addHeader("Connection", "keep-alive");
    }

    @Override
    public ResponseBody openResponseBody(Response response) throws IOException {
        return null;
    }

    @Override
    public void cancel() {

    }
}
