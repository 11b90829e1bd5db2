/*
 * Builds a final URL from a template URL and an optional JSON string. Each "param" entry fills
 * matching {key} placeholders, "query" entries are merged into the template's query string, and
 * "fragment" replaces or appends the fragment. A null JSON string or invalid JSON returns the URL
 * unchanged. A template that java.net.URL cannot parse keeps only the placeholder substitution.
 */
package com.quadavio.webviewPlugin.akWeb.tools;

import android.text.TextUtils;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateTargetUrl {
    public static String getTargetUrl(String url, String pathAndQueryMsg) {
        String targetUrl = url;

        if (pathAndQueryMsg != null) {
            try {
                JSONObject j = new JSONObject(pathAndQueryMsg);

                JSONObject jPath = j.optJSONObject("param");
                JSONObject jQuery = j.optJSONObject("query");
                // The null fallback makes fragment null when the key is absent, which later leaves
                // the fragment untouched.
                String fragment = j.optString("fragment", null);

                // --------------------------------------------------------
                // path

                if (jPath != null) {
                    Iterator<String> paths = jPath.keys();
                    while (paths.hasNext()) {
                        String key = paths.next();
                        String value = jPath.optString(key);

                        Log.d("font", "path :: #key=" + key + ", #value=" + value);
                        if (value != null) {
                            String areaStr = "{" + key + "}";
                            if (targetUrl.contains(areaStr)) {
                                targetUrl = targetUrl.replace(areaStr, value);
                            }
                        }
                    }
                }

                // --------------------------------------------------------
                // query

                try {
                    // The query and fragment are read from the original url, not from targetUrl,
                    // so they reflect the template before placeholder substitution.
                    URL url1 = new URL(url);
                    Map<String, String> queryMap = new HashMap<>();

                    String originQuery = url1.getQuery();
                    if (originQuery != null) {
                        for (String query : originQuery.split("&")) {
                            int idx = query.indexOf("=");
                            // For example, "a=1&b" maps a to "1" and b to null, so b is later
                            // written back without "=". When a key repeats, the last value wins.
                            queryMap.put(idx < 0 ? query : query.substring(0, idx), idx < 0 ? null : query.substring(idx + 1));
                        }
                    }

                    if (jQuery != null) {
                        Iterator<String> query = jQuery.keys();
                        while (query.hasNext()) {
                            String key = query.next();
                            String value = jQuery.optString(key);
                            Log.d("font", "query :: #key=" + key + ", #value=" + value);

                            if (!TextUtils.isEmpty(value)) {
                                // Empty values are ignored. The platform and lang keys are also
                                // never overridden, so the template's own values for them stay.
                                if (!TextUtils.equals(key, "platform")
                                        && !TextUtils.equals(key, "lang")) {
                                    queryMap.put(key, value);
                                }
                            }
                        }
                    }

                    StringBuilder finalQuery = new StringBuilder();
                    // HashMap iteration order is not defined, so parameters may come out in a
                    // different order than in the template.
                    for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                        finalQuery.append(entry.getKey());
                        if (entry.getValue() != null) {
                            finalQuery.append("=").append(entry.getValue());
                        }
                        finalQuery.append("&");
                    }
                    if (!finalQuery.toString().equalsIgnoreCase("")) {
                        // This removes the trailing "&" left by the loop. For example, "a=1&b=2&"
                        // becomes "a=1&b=2".
                        finalQuery = new StringBuilder(finalQuery.substring(0, finalQuery.length() - 1));
                    }

                    if (originQuery != null) { // replace
                        String old = "?" + originQuery;
                        String replace = "?" + finalQuery;
                        if (targetUrl.contains(old)) {
                            targetUrl = targetUrl.replace(old, replace);
                        }
                    } else if(!finalQuery.toString().equalsIgnoreCase("")) {
                        targetUrl += "?" + finalQuery;
                    }

                    // --------------------------------------------------------
                    // fragment

                    String finalFragment = url1.getRef();

                    // An existing "#old" fragment is replaced by text search; without one, "#" and
                    // the new fragment are appended to the end.
                    if (fragment != null) {
                        if (finalFragment != null) { // replace
                            String old = "#" + finalFragment;
                            String replace = "#" + fragment;
                            if (targetUrl.contains(old)) {
                                targetUrl = targetUrl.replace(old, replace);
                            }
                        } else {
                            targetUrl += "#" + fragment;
                        }
                    }


                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return targetUrl;
    }
}
