package standin;

import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's bulletin server that the webview plugin (com.quadavio.webviewPlugin) calls at the
 * URLs of assets/HGUniWebUrlMapping.json: the bulletin version endpoint (isNew, red dot and pop-up) and the
 * bulletin content page. A JDK HttpServer on 127.0.0.1, on the port that the mapping names. Its state is the
 * bulletins published per type: each publish bumps the type's version, and a pop-up one its popupVersion.
 */
public class BulletinServer {
    private static class Board {
        int version;
        long popupVersion;
        long updatedAt;
        final List<String> onlineList = new ArrayList<>();
        final List<String> popupList = new ArrayList<>();
    }

    private final HttpServer server;
    private final Map<String, Board> boards = new HashMap<>();

    /** Starts on 127.0.0.1 at the port of the versionUrls in the app's HGUniWebUrlMapping.json. */
    public static BulletinServer start(Context context) throws Exception {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("HGUniWebUrlMapping.json"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
        }
        JSONObject mapping = new JSONObject(text.toString());
        for (java.util.Iterator<String> it = mapping.keys(); it.hasNext(); ) {
            JSONObject type = mapping.optJSONObject(it.next());
            if (type != null) {
                return new BulletinServer(Uri.parse(type.getString("versionUrl")).getPort());
            }
        }
        throw new IllegalStateException("no bulletin type in HGUniWebUrlMapping.json");
    }

    public BulletinServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bulletin/version", ex -> reply(ex, "application/json", version(query(ex, "type"),
                query(ex, "platform"), query(ex, "lang")).toString()));
        server.createContext("/bulletin/page", ex -> reply(ex, "text/html", page(query(ex, "type"))));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Publishes a bulletin of a type; a pop-up one also goes to the pop-up list with a new popupVersion. */
    public synchronized void publish(String type, String cid, boolean popup) {
        Board board = boards.get(type);
        if (board == null) {
            board = new Board();
            boards.put(type, board);
        }
        board.version++;
        board.updatedAt = System.currentTimeMillis();
        board.onlineList.add(cid);
        if (popup) {
            board.popupList.add(cid);
            board.popupVersion = board.updatedAt;
        }
    }

    private synchronized JSONObject version(String type, String platform, String lang) {
        JSONObject reply = new JSONObject();
        try {
            Board board = boards.get(type);
            if (board == null) {
                return reply.put("data", JSONObject.NULL);
            }
            reply.put("data", new JSONObject().put("topicCid", type).put("type", 0).put("platform", platform)
                    .put("channel", "").put("region", "").put("lang", lang)
                    .put("version", String.valueOf(board.version)).put("key", type + "_popup")
                    .put("popupVersion", board.popupVersion).put("updatedAt", board.updatedAt)
                    .put("onlineList", new JSONArray(board.onlineList))
                    .put("popupList", new JSONArray(board.popupList)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    /** The bulletin board page: lists the bulletins and, like the game's page, reports ready and what it shows. */
    private synchronized String page(String type) {
        JSONObject data = version(type, "", "").optJSONObject("data");
        StringBuilder html = new StringBuilder("<html><head><title>Bulletins</title></head><body><ul>");
        JSONArray list = data == null ? new JSONArray() : data.optJSONArray("onlineList");
        for (int i = 0; i < list.length(); i++) {
            html.append("<li onclick='HGSDK.postMessage(JSON.stringify({type:\"readBulletin\",data:{cid:\"")
                    .append(list.optString(i)).append("\"}}))'>").append(list.optString(i)).append("</li>");
        }
        html.append("</ul><script>HGSDK.postMessage(JSON.stringify({type:'ready'}));");
        if (data != null) {
            html.append("HGSDK.postMessage(JSON.stringify({type:'syncInfo',callback:'onSync',data:").append(data)
                    .append("}));");
        }
        return html.append("</script></body></html>").toString();
    }

    private static String query(HttpExchange exchange, String name) {
        return Uri.parse(exchange.getRequestURI().toString()).getQueryParameter(name);
    }

    private static void reply(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
