package com.quadavio.gameupdate.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltator.stub.NewEditionServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the game update server that {@code com.quadavio.gameupdate} asks for the latest game version:
 * a plain HTTP server on 127.0.0.1 at the given port (the one of the manifest's hgUpdateRemoteUrl_prod, waited for
 * while another run holds it; 0 for a free one) answering {@code GET /api/game/get_latest_game_info} from the
 * query it gets (appcode, version, sub_channel), in the reply shape CacheUpdateInfoManager reads. It keeps the
 * latest release of each app code (the full APK) and the patches from older versions to it; the files
 * themselves are served by the stand-in CDN (FileServer), at the URLs given here. A patch is written in the
 * gzip-compressed diff format of the HPatch stand-in (old length, new length, then new XOR old byte
 * by byte).
 * An unknown app code gets 404; a version at or above the latest gets {"action":0}.
 */
public class GameUpdateServer {
    private final HttpServer server;
    private final Map<String, JSONObject> releases = new HashMap<>();
    private final Map<String, JSONObject> patches = new HashMap<>();
    private final Map<String, File> releaseApks = new HashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private int nextFileId = 1;

    public GameUpdateServer(int port) throws IOException {
        server = NewEditionServer.bind(port);
        server.createContext("/api/game/get_latest_game_info", this::latestGameInfo);
        server.start();
    }

    /** Base URL of the server, as EnvConfigManager.getRemoteUrl() gives it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The query string of each request, in the order they came. */
    public List<String> getRequests() {
        return requests;
    }

    /** Makes {@code apk}, downloadable at {@code url}, the latest release of {@code appCode}. */
    public synchronized void release(String appCode, String version, File apk, String url) throws IOException, JSONException {
        releases.put(appCode, fileInfo(apk, url).put("version", version));
        releaseApks.put(appCode, apk);
    }

    /** Writes the patch from {@code oldApk} (version {@code fromVersion}) to the latest release into {@code patch}. */
    public synchronized void patch(String appCode, String fromVersion, File oldApk, File patch, String url) throws IOException, JSONException {
        byte[] oldBytes = Files.readAllBytes(oldApk.toPath());
        byte[] newBytes = Files.readAllBytes(releaseApks.get(appCode).toPath());
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(patch)))) {
            out.writeLong(oldBytes.length);
            out.writeLong(newBytes.length);
            for (int i = 0; i < newBytes.length; i++) {
                out.write(newBytes[i] ^ (i < oldBytes.length ? oldBytes[i] : 0));
            }
        }
        patches.put(appCode + "/" + fromVersion, fileInfo(patch, url));
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject fileInfo(File file, String url) throws IOException, JSONException {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b));
            }
            return new JSONObject().put("file_id", nextFileId++).put("url", url)
                    .put("package_size", String.valueOf(file.length())).put("md5", hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private synchronized void latestGameInfo(HttpExchange exchange) throws IOException {
        try {
            String rawQuery = exchange.getRequestURI().getRawQuery();
            requests.add(String.valueOf(rawQuery));
            Map<String, String> query = parse(rawQuery);
            String appCode = query.getOrDefault("appcode", "");
            JSONObject release = releases.get(appCode);
            if (release == null) {
                send(exchange, 404, "{\"msg\":\"unknown appcode\"}");
                return;
            }
            String version = query.getOrDefault("version", "");
            JSONObject answer = new JSONObject();
            if (compareVersion(version, release.getString("version")) >= 0) {
                answer.put("action", 0);
            } else {
                JSONObject pkg = new JSONObject(release.toString());
                pkg.remove("version");
                pkg.put("sub_channel", query.getOrDefault("sub_channel", ""));
                JSONObject updateInfo = new JSONObject().put("package", pkg);
                JSONObject patch = patches.get(appCode + "/" + version);
                if (patch != null) {
                    updateInfo.put("patch", patch);
                }
                answer.put("action", 1)
                        .put("update_type", patch != null ? 1 : 0)
                        .put("version", release.getString("version"))
                        .put("update_info", updateInfo);
            }
            send(exchange, 200, answer.toString());
        } catch (JSONException e) {
            send(exchange, 500, "{}");
        }
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parseLong(a[i]) : 0;
            long y = i < b.length ? parseLong(b[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
