package com.aliyun.sls.android.network_diagnosis;

import android.util.Log;

import com.aliyun.sls.android.core.SLSAndroid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Stand-in for the Aliyun SLS network diagnosis. Nothing is uploaded and no ICMP is sent: each request
 * does a real lookup or connect from this machine on a background thread and reports its local result
 * (DNS: the addresses; ping, tcpPing and mtr: the times of 3 TCP connects, to port 80 unless a port is
 * given, a refused connect counting as a ping's reply; http: the status code and time of a request) as JSON in the answer's content, to the
 * request's callback and to the registered one. The answer is also written to the log.
 */
public class NetworkDiagnosis implements INetworkDiagnosis {
    private static final String TAG = "NetworkDiagnosis";
    private static final int TIMEOUT_MS = 3000;
    private static final NetworkDiagnosis INSTANCE = new NetworkDiagnosis();

    private volatile Callback2 globalCallback;
    private volatile boolean multiplePortsDetect;

    public static NetworkDiagnosis getInstance() {
        return INSTANCE;
    }

    public void setMultiplePortsDetect(boolean detect) {
        multiplePortsDetect = detect;
    }

    public void registerCallback(Callback2 callback) {
        globalCallback = callback;
    }

    public void http(HttpRequest request) {
        run(Type.HTTP, request, null);
    }

    public void ping(PingRequest request) {
        run(Type.PING, request, null);
    }

    public void ping(PingRequest request, Callback2 callback) {
        run(Type.PING, request, callback);
    }

    public void tcpPing(TcpPingRequest request) {
        run(Type.TCPPING, request, null);
    }

    public void dns(DnsRequest request) {
        run(Type.DNS, request, null);
    }

    public void mtr(MtrRequest request) {
        run(Type.MTR, request, null);
    }

    private void run(final Type type, final Request request, final Callback2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = new Response();
                response.type = type;
                response.context = request.context;
                try {
                    response.content = diagnose(type, request).toString();
                } catch (IOException | JSONException | RuntimeException e) {
                    response.error = e.toString();
                }
                Log.i(TAG, type.value + " " + request.domain + " " + SLSAndroid.getUserInfo() + ": "
                        + (response.error != null ? response.error : response.content));
                if (callback != null) {
                    callback.onComplete(response);
                }
                Callback2 global = globalCallback;
                if (global != null) {
                    global.onComplete(response);
                }
            }
        }, "network-diagnosis").start();
    }

    private static JSONObject diagnose(Type type, Request request) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("method", type.value.toUpperCase());
        json.put("timestamp", System.currentTimeMillis());
        if (type == Type.HTTP) {
            String url = request.domain.contains("://") ? request.domain : "https://" + request.domain;
            long start = System.nanoTime();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(((HttpRequest) request).headerOnly ? "HEAD" : "GET");
            try {
                json.put("url", url);
                json.put("httpCode", conn.getResponseCode());
                json.put("time", (System.nanoTime() - start) / 1e6);
            } finally {
                conn.disconnect();
            }
            return json;
        }
        String host = hostOf(request.domain);
        InetAddress[] addresses = InetAddress.getAllByName(host);
        json.put("host", host);
        json.put("host_ip", addresses[0].getHostAddress());
        if (type == Type.DNS) {
            JSONArray ips = new JSONArray();
            for (InetAddress a : addresses) {
                ips.put(a.getHostAddress());
            }
            json.put("ips", ips);
            return json;
        }
        int port = type == Type.TCPPING && ((TcpPingRequest) request).port > 0 ? ((TcpPingRequest) request).port : 80;
        int count = 3;
        int ok = 0;
        double min = Double.MAX_VALUE;
        double max = 0;
        double total = 0;
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                try {
                    socket.connect(new InetSocketAddress(addresses[0], port), TIMEOUT_MS);
                } catch (java.net.ConnectException refused) {
                    // the host answered (refused the port): a reply to a ping, not an open TCP port
                    if (type == Type.TCPPING || !String.valueOf(refused.getMessage()).contains("refused")) {
                        throw refused;
                    }
                }
                double ms = (System.nanoTime() - start) / 1e6;
                ok++;
                total += ms;
                min = Math.min(min, ms);
                max = Math.max(max, ms);
            } catch (IOException e) {
                json.put("error", e.toString());
            }
        }
        json.put("port", port);
        json.put("count", count);
        json.put("responseNum", ok);
        json.put("loss", (count - ok) * 100 / count);
        json.put("total", total);
        json.put("avg", ok == 0 ? 0 : total / ok);
        json.put("min", ok == 0 ? 0 : min);
        json.put("max", max);
        return json;
    }

    private static String hostOf(String domain) {
        if (domain != null && domain.contains("://")) {
            return android.net.Uri.parse(domain).getHost();
        }
        return domain;
    }
}
