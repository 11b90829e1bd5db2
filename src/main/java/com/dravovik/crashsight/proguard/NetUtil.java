/*
 * Holds one process-wide HTTP proxy setting and offers URL-encoding and hex helpers; the instance
 * fields are plain public data with no behavior here.
 */
package com.dravovik.crashsight.proguard;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.Locale;

public class NetUtil {
    private static Proxy proxy;
    public int status;
    public long timestamp;
    public long duration;
    public String summary;
    public byte[] payload;
    public String errorMessage;
    public String stackTrace;

    public static Proxy getProxy() {
        return proxy;
    }

    public static void setProxy(String ProxyIp, int port) {
        // An empty or null host clears the proxy, so later getProxy calls return null.
        if (TextUtils.isEmpty(ProxyIp)) {
            proxy = null;
        } else {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ProxyIp, port));
        }
    }

    public static void setProxy(InetAddress ip, int port) {
        // A null address clears the proxy, as an empty host string does in the other overload.
        if (ip == null) {
            proxy = null;
        } else {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port));
        }
    }

    public static String encodeUrl(String url, boolean urlEncoder) {
        try {
            String result = URLEncoder.encode(url, "UTF-8");
            // With the flag set, encoded slashes are restored: "a/b c" encodes to "a%2Fb+c" and is
            // returned as "a/b+c".
            return urlEncoder ? result.replace("%2F", "/") : result;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 encoding is not supported.", e);
        }
    }

    public static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length << 1);

        for(int i = 0; i < b.length; ++i) {
            // Bytes are sign-extended: 0x0A gives "a", padded to "0a", while -1 gives "ffffffff",
            // cut to its last two digits "ff".
            String hex = Integer.toHexString(b[i]);
            if (hex.length() == 1) {
                sb.append("0");
            } else if (hex.length() == 8) {
                hex = hex.substring(6);
            }

            sb.append(hex);
        }

        return sb.toString().toLowerCase(Locale.getDefault());
    }
}
