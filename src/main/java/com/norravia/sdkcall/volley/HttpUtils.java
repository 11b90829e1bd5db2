/*
 * Sends GET and POST requests through HttpURLConnection on a shared cached thread pool, and hands
 * each outcome to a listener through ResponseCall, which delivers it on the context's main looper.
 * The GET overloads and the form POST overloads build an "a=1&b=2" string from the params map with
 * URL-encoded values. GET appends that string to the URL, while POST passes it as the body to
 * httpPostBody, which also accepts a body the caller has already encoded. getInstance hands out
 * one shared instance, but the pool is static, so every request from any caller runs on the same
 * threads. Only a 200 status counts as success; any other status, a bad URL or an I/O failure is
 * reported as an error.
 */
package com.norravia.sdkcall.volley;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.taltator.norravia.core.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * http请求
 */

public class HttpUtils {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private volatile static HttpUtils instance;

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * A cached pool creates threads as needed and reuses idle ones, with no upper bound, so each
     * call returns at once while its request runs in the background.
     */
    static ExecutorService threadPool = Executors.newCachedThreadPool();

    //get请求，不带请求头部
    public void httpGet(Context ct, String httpUrl, final Map<String, Object> params, HttpCallbackListener l) {
        // Passing null headers means no request properties are set beyond the connection's
        // defaults.
        httpGet(ct, httpUrl, params, null, l);
    }

    //get请求，带请求头部
    public void httpGet(final Context ct, final String httpUrl, final Map<String, Object> params, final Map<String, String> headers, final HttpCallbackListener l) {
        // Example: params {a=1, b="x y"} builds "a=1&b=x+y", since URLEncoder turns a space into
        // "+"; the order of the pairs follows the map's iteration order.
        StringBuffer sb = new StringBuffer();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(entry.getKey())
                        .append("=")
                        .append(encode(entry.getValue()))
                        .append("&");
            }
            // Drops the trailing "&" left by the loop; an empty map leaves nothing to drop.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        final String finalUrlString = httpUrl + (httpUrl.contains("?") ? "&" : "?") + sb.toString();

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    URL url = new URL(finalUrlString);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    // The connection times out after 3 seconds and each read after 5; a timeout
                    // surfaces as an IOException and reaches the listener through doFail.
                    con.setConnectTimeout(3000);
                    con.setReadTimeout(5000);

                    // The cast is made only for https URLs, where the connection is an
                    // HttpsURLConnection. If building the socket factory throws, the error is only
                    // logged and the request goes on with the connection's default factory.
                    if ("https".equals(url.getProtocol())) {
                        try {
                            ((HttpsURLConnection) con).setSSLSocketFactory(new SSLSocketFactoryCompat());
                        } catch (KeyManagementException e) {
                            LogUtil.d("e:" + e.getMessage());
                        } catch (NoSuchAlgorithmException e) {
                            LogUtil.d("e:" + e.getMessage());
                        }
                    }

                    // Request properties must be set before getResponseCode, which opens the
                    // connection; a repeated key replaces the earlier value.
                    if (headers != null) {
                        for (String key : headers.keySet()) {
                            con.setRequestProperty(key, headers.get(key));
                        }
                    }

                    // Any status other than 200, including other 2xx codes such as 204, goes to
                    // doFail as a NetworkErrorException that carries the code.
                    if (con.getResponseCode() == 200) {
                        InputStream in = con.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        // readLine strips line terminators, so a multi-line body arrives as one
                        // joined string.
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        reader.close();
                        in.close();

                        if (l != null) {
                            // Each outcome gets a new ResponseCall, which posts the result to the
                            // context's main looper, so the listener runs there and not on the
                            // pool thread; with a null listener the result is dropped.
                            new ResponseCall(ct, l).doSuccess(builder.toString());
                        }
                    } else {
                        if (l != null) {
                            new ResponseCall(ct, l).doFail(new NetworkErrorException("response err code:" + con.getResponseCode()));
                        }
                    }

                } catch (MalformedURLException e) {
                    // A bad URL string and any I/O failure, including a timeout, are both passed
                    // to the listener unchanged.
                    if (l != null) {
                        new ResponseCall(ct, l).doFail(e);
                    }
                } catch (IOException e) {
                    if (l != null) {
                        new ResponseCall(ct, l).doFail(e);
                    }
                } finally {
                    if (con != null) {
                        // Runs on success and failure alike, releasing the connection once the
                        // response has been read or the request has failed.
                        con.disconnect();
                    }
                }
            }
        });
    }

    //post请求，不带头部
    public void httpPost(Context ct, String httpUrl, Map<String, Object> params, final HttpCallbackListener l) {
        // With null headers the form body is sent without any Content-Type set by this code.
        httpPost(ct, httpUrl, params, null, l);
    }

    //post请求，带头部
    public void httpPost(final Context ct, final String urlString, final Map<String, Object> params, final Map<String, String> heaers, final HttpCallbackListener l) {
        // Builds the same encoded pair string as httpGet, but here it becomes the request body and
        // not part of the URL; null or empty params give an empty body.
        StringBuffer sb = new StringBuffer();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(entry.getKey())
                        .append("=")
                        .append(encode(entry.getValue()))
                        .append("&");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        httpPostBody(ct, urlString, sb.toString(), heaers, l);
    }

    //post请求, 请求体已编好 (表单或 json, Content-Type 由头部给出)
    public void httpPostBody(final Context ct, final String urlString, final String result, final Map<String, String> heaers, final HttpCallbackListener l) {
        // The body string is written exactly as given, in UTF-8; any Content-Type must come from
        // the caller's headers.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(urlString);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setConnectTimeout(3000);
                    urlConnection.setReadTimeout(5000);
                    urlConnection.setDoInput(true);
                    // setDoOutput must be set before getOutputStream, which would otherwise throw.
                    urlConnection.setDoOutput(true);

                    if ("https".equals(url.getProtocol())) {
                        try {
                            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(new SSLSocketFactoryCompat());
                        } catch (KeyManagementException e) {
                            LogUtil.d("e:" + e.getMessage());
                        } catch (NoSuchAlgorithmException e) {
                            LogUtil.d("e:" + e.getMessage());
                        }
                    }

                    // Headers are applied before getOutputStream, because opening the output
                    // stream connects and request properties can no longer be changed after that.
                    if(heaers!=null) {
                        for (String key : heaers.keySet()) {
                            urlConnection.setRequestProperty(key, heaers.get(key));
                        }
                    }

                    // The body is fully written and the stream closed before getResponseCode,
                    // which sends the request and waits for the reply.
                    PrintWriter out = new PrintWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                    out.write(result);
                    out.flush();
                    out.close();

                    // Handled the same way as in httpGet: a 200 reads the body, and any other code
                    // is reported as a failure.
                    if (urlConnection.getResponseCode() == 200) {
                        InputStream in = urlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        reader.close();
                        in.close();

                        if (l != null) {
                            new ResponseCall(ct, l).doSuccess(builder.toString());
                        }
                    } else {
                        if (l != null) {
                            new ResponseCall(ct, l).doFail(new NetworkErrorException("response err code:" + urlConnection.getResponseCode()));
                        }
                    }
                } catch (MalformedURLException e) {
                    if (l != null) {
                        new ResponseCall(ct, l).doFail(e);
                    }
                } catch (IOException e) {
                    if (l != null) {
                        new ResponseCall(ct, l).doFail(e);
                    }
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Turns the value into text with String.valueOf before encoding, so null becomes "null". Every
     * Java platform must support UTF-8, so the unencoded fallback is not expected to run.
     */
    private static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
