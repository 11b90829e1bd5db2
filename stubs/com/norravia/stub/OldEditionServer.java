package com.norravia.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the old edition's SDK server (NorraVia 2.5.1.1, the `sdkUrl` that Unity passes to SDKInit).
 * JDK HttpServer on 127.0.0.1, free port. Form POSTs to the paths without leading slash (app/*, user/*,
 * account/*, other/*, pay/*), replies in the shapes the entities read ({"result":0,...}), computed from the
 * request and a little in-memory state: accounts by uid (token, access token, birth, transfer code, KMC
 * status, deletion), the platform accounts linked to each (twitter, facebook, taltator, google, amazon,
 * pgs), taltator e-mail codes, orders.
 */
public class OldEditionServer {
    private static final String[] PLATFORMS = {"twitter", "facebook", "taltator", "googleplay", "amazon"};
    private static final int WAIT_DAYS = 7;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final AtomicLong ids = new AtomicLong(880000);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();     // uid -> account
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();  // accessToken -> uid
    private final Map<String, String> owners = new ConcurrentHashMap<>();        // "platform:id" -> uid
    private final Map<String, String> transcodes = new ConcurrentHashMap<>();    // transcode -> uid
    private final Map<String, String> mailCodes = new ConcurrentHashMap<>();     // taltator account -> code
    private final Map<String, Integer> purchases = new ConcurrentHashMap<>();    // uid -> confirmed orders
    private final Map<String, String> pgsPlayers = new ConcurrentHashMap<>();    // pgs_local_token -> player id
    private final Map<String, String> amazonTokens = new ConcurrentHashMap<>();  // amazon access token -> user name
    /** Settings of app/getSettings (tests may change them before SDKInit). */
    public final Map<String, Object> settings = new LinkedHashMap<>();
    /** Paths requested, in order, with their form fields. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    /** Paths that answer HTTP 503, as a server that is down for them (tests add and remove them). */
    public final java.util.Set<String> down = ConcurrentHashMap.newKeySet();

    private static class Account {
        String uid, token, birth = "", transcode = "", kmcRequestId = "";
        int kmcStatus = 2;
        long destroyAt;
        final Map<String, String[]> links = new LinkedHashMap<>();  // platform -> {id, name}
    }

    public OldEditionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        settings.put("app_debug", 1);
        settings.put("LOG_ENABLE", 0);
        settings.put("ADJUST_EVENTTOKENS", map("account_create", "evt_create", "purchase", "evt_purchase"));
        settings.put("REMOTE_CONFIG", new ArrayList<>());
        settings.put("DETECTION_ADDRESS", map("ENABLE", 0));
        settings.put("GEETEST_ID", "standin-captcha");
        settings.put("GEETEST_ENABLE", 0);
        settings.put("TWITTER_KEY", "standin-key");
        settings.put("TWITTER_SECRET", "standin-secret");
        settings.put("TWITTER_CLIENT_ID", "standin-client");
        settings.put("FACEBOOK_APPID", "1234567890");
        settings.put("LOCATION", "ja");
        settings.put("AGREEMENT_URL", url() + "other/agreement_info");
        settings.put("AGREEMENT_VERSION", "1");
        settings.put("IAP_MODE_DEBUG", true);
    }

    /** The base URL to pass to NorraVia.SDKInit. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last "mailed" to this taltator account (what the player would read). */
    public String lastCode(String account) {
        return mailCodes.get(account);
    }

    /** The transfer code of an account, as the game would show it. */
    public String transcodeOf(String uid) {
        Account a = accounts.get(uid);
        return a == null ? null : a.transcode;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> p = form(body.trim().startsWith("{") ? "" : body);
        p.putAll(form(query));
        requests.add(path);
        lastParams.put(path, p);
        if (down.contains(path)) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        String type = "application/json";
        String reply;
        try {
            Object r = route(path, p);
            if (r instanceof String) {
                reply = (String) r;
                type = "text/html";
            } else {
                reply = gson.toJson(r);
            }
        } catch (RuntimeException e) {
            reply = gson.toJson(map("result", 1000, "err_msg", String.valueOf(e)));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> m = new HashMap<>();
        if (text == null || text.isEmpty()) return m;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> result(int code) {
        return map("result", code);
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private String pgsPlayer(Map<String, String> p) {
        return pgsPlayers.getOrDefault(s(p, "pgs_local_token"), "");
    }

    private Account newAccount() {
        Account a = new Account();
        a.uid = String.valueOf(ids.incrementAndGet());
        a.token = UUID.randomUUID().toString();
        accounts.put(a.uid, a);
        return a;
    }

    private Account byAccessToken(Map<String, String> p) {
        String uid = accessTokens.get(s(p, "accessToken"));
        return uid == null ? null : accounts.get(uid);
    }

    /** 0 ok, 1 no such uid, 2 wrong token */
    private int check(String uid, String token) {
        Account a = accounts.get(uid);
        return a == null ? 1 : a.token.equals(token) ? 0 : 2;
    }

    /** The platform account a request names: {platform, id, name}. */
    private String[] platformKey(String platform, Map<String, String> p) {
        switch (platform) {
            case "twitter":
                return new String[]{platform, s(p, "twitter_id"), s(p, "twitter_username")};
            case "facebook":
                return new String[]{platform, s(p, "facebook_uid"), "fb_" + s(p, "facebook_uid")};
            case "taltator":
                return new String[]{platform, s(p, "taltator_uid"), s(p, "taltator_username")};
            case "googleplay":
                return new String[]{platform, s(p, "google_id"), s(p, "google_username")};
            default: {
                // Amazon is named by the user name; a request without it is known by an access token seen with it
                String name = s(p, "amazon_username");
                if (name.isEmpty()) {
                    name = amazonTokens.getOrDefault(s(p, "amazon_accesstoken"), "");
                } else {
                    amazonTokens.put(s(p, "amazon_accesstoken"), name);
                }
                return new String[]{platform, name, name};
            }
        }
    }

    private void link(Account a, String[] key) {
        a.links.put(key[0], new String[]{key[1], key[2]});
        owners.put(key[0] + ":" + key[1], a.uid);
    }

    private Object route(String path, Map<String, String> p) {
        for (String platform : PLATFORMS) {
            if (path.equals("user/" + platform + "_createlogin")) return createLogin(platformKey(platform, p), s(p, "createNew"));
            if (path.equals("user/" + platform + "_link")) return linkTo(byAccessToken(p), platformKey(platform, p));
            if (path.equals("user/" + platform + "_unlink")) return unlink(byAccessToken(p), platform, s(p, "force_unlink_pgs"));
            if (path.equals("user/" + platform + "_re_link")) return relink(s(p, "uid"), s(p, "token"), platformKey(platform, p));
        }
        switch (path) {
            case "app/getCode":
                List<Map<String, Object>> codes = new ArrayList<>();
                for (String[] c : Arrays.asList(new String[]{"0", "Success"}, new String[]{"100100", "Account creation failed"},
                        new String[]{"100110", "Account does not exist"}, new String[]{"100120", "Login token is invalid"},
                        new String[]{"100140", "Access token is invalid"}, new String[]{"100190", "Account already linked"},
                        new String[]{"100200", "This account is linked to another user"}, new String[]{"100210", "Account is not linked"},
                        new String[]{"100214", "Google Play Games is also linked"}, new String[]{"100233", "Account is being deleted"},
                        new String[]{"100310", "Captcha failed"}, new String[]{"100311", "Captcha check failed"},
                        new String[]{"100404", "Network error"}, new String[]{"100600", "Parameter error"},
                        new String[]{"100150", "UID does not match with Transcode"}, new String[]{"100170", "Invalid birthday format"},
                        new String[]{"100201", "Google Play Games is linked to another account"},
                        new String[]{"100206", "Google Play Games linked"}, new String[]{"100303", "Verification failed"},
                        new String[]{"200220", "Payment failed"}, new String[]{"200340", "Payment canceled by user"},
                        new String[]{"200370", "Order already created"}, new String[]{"200380", "Purchase agreement not confirmed"})) {
                    codes.add(map("codestr", c[0], "codemessage", c[1]));
                }
                return map("result", 0, "data", codes);
            case "app/getSettings":
                return map("result", 0, "storeId", s(p, "storeId"), "settings", settings);
            case "app/client_info":
                return result(0);
            case "user/googleplay_login":
            case "user/amazon_login": {
                Account a = accounts.get(owners.getOrDefault(platformKey(path.substring(5, path.indexOf('_')), p)[0] + ":"
                        + platformKey(path.substring(5, path.indexOf('_')), p)[1], ""));
                return a == null ? result(1) : map("result", 0, "uid", a.uid, "token", a.token);
            }
            case "user/create": {
                Account a = newAccount();
                return map("result", 0, "uid", a.uid, "token", a.token, "isNew", 1);
            }
            case "user/login":
                return login(p);
            case "user/transcode_request": {
                Account a = byAccessToken(p);
                if (a == null) return result(1000);
                if (a.transcode.isEmpty()) {
                    a.transcode = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                    transcodes.put(a.transcode, a.uid);
                }
                return map("result", 0, "transcode", a.transcode);
            }
            case "user/transcode_verify": {
                Account a = accounts.get(transcodes.getOrDefault(s(p, "transcode"), ""));
                if (a == null || !a.uid.equals(s(p, "uid"))) return result(1);
                return map("result", 0, "uid", a.uid, "token", a.token);
            }
            case "account/taltator_auth_request": {
                if (!s(p, "account").contains("@")) return result(50003);
                mailCodes.put(s(p, "account"), String.format("%06d", (int) (Math.random() * 1000000)));
                return result(0);
            }
            case "account/taltator_auth_submit": {
                String account = s(p, "account");
                if (!s(p, "code").equals(mailCodes.get(account))) return result(50016);
                return map("result", 0, "taltator_uid", "tt_" + Integer.toHexString(account.hashCode()),
                        "taltator_token", UUID.randomUUID().toString(), "taltator_account", account);
            }
            case "user/birth_set": {
                Account a = byAccessToken(p);
                if (a == null) return result(1000);
                if (!s(p, "birth").matches("\\d{8}")) return result(1);
                a.birth = s(p, "birth");
                return result(0);
            }
            case "user/kmc_info": {
                Account a = byAccessToken(p);
                if (a == null) return result(1000);
                if (a.kmcStatus != 1) a.kmcRequestId = "kmc-" + a.uid;
                return map("result", 0, "kmc_status", a.kmcStatus, "kmc_request_id", a.kmcRequestId);
            }
            case "user/kmc_start": {
                for (Account a : accounts.values()) {
                    if (a.kmcRequestId.equals(s(p, "kmc_request_id"))) a.kmcStatus = 1;
                }
                return "<html><body>identity checked</body></html>";
            }
            case "user/survey_wjx": {
                if (byAccessToken(p) == null) return result(1000);
                return map("result", 0, "wj_url", url() + "survey?activity=" + s(p, "activity"));
            }
            case "user/destroy": {
                int c = check(s(p, "uid"), s(p, "token"));
                if (c != 0) return result(c);
                Account a = accounts.get(s(p, "uid"));
                a.destroyAt = System.currentTimeMillis() + WAIT_DAYS * 86400000L;
                return map("result", 0, "reborn_before_ms", String.valueOf(a.destroyAt), "has_cool_days", true,
                        "user_destroy_wait_days", WAIT_DAYS);
            }
            case "user/reborn": {
                int c = check(s(p, "uid"), s(p, "token"));
                if (c != 0) return result(c);
                Account a = accounts.get(s(p, "uid"));
                if (a.destroyAt == 0) return result(3);
                a.destroyAt = 0;
                return map("result", 0, "uid", a.uid, "token", a.token);
            }
            case "user/google_oauth_code": {
                // the stand-in Play Games code is "<player>-<one-time part>": the player stays, the token is per session
                String code = s(p, "Code");
                String player = "g" + Integer.toHexString(code.substring(0, Math.max(0, code.lastIndexOf('-'))).hashCode());
                String localToken = "pgs-" + UUID.randomUUID();
                pgsPlayers.put(localToken, player);
                return map("result", 0, "pgs_local_token", localToken, "pgs_displayName", "Player " + player, "pgs_playerId", player);
            }
            case "user/pgs_login": {
                Account a = accounts.get(owners.getOrDefault("pgs:" + pgsPlayer(p), ""));
                if (a == null) return result(1);
                Map<String, Object> r = loginFields(a);
                r.put("result", 0);
                r.put("uid", a.uid);
                r.put("token", a.token);
                return r;
            }
            case "user/pgs_link": {
                Account a = byAccessToken(p);
                if (a == null) return result(1000);
                String owner = owners.get("pgs:" + pgsPlayer(p));
                if (owner != null && !owner.equals(a.uid)) return result(1);
                link(a, new String[]{"pgs", pgsPlayer(p), "Player " + pgsPlayer(p)});
                return result(0);
            }
            case "user/pgs_re_link": {
                int c = check(s(p, "uid"), s(p, "token"));
                if (c != 0) return result(c == 1 ? 5 : 6);
                moveLink(new String[]{"pgs", pgsPlayer(p), "Player " + pgsPlayer(p)}, accounts.get(s(p, "uid")));
                return result(0);
            }
            case "user/pgs_unlink": {
                Account a = byAccessToken(p);
                if (a == null) return result(1000);
                String[] l = a.links.remove("pgs");
                if (l != null) owners.remove("pgs:" + l[0]);
                return result(0);
            }
            case "other/agreement":
                return map("result", 0, "data", Arrays.asList("Agreement " + s(p, "q") + ": terms of the stand-in shop."));
            case "other/agreement_info":
                return map("result", 0, "version", settings.get("AGREEMENT_VERSION"),
                        "data", Arrays.asList(url() + "terms", url() + "privacy"));
            case "pay/getProducts":
                if (byAccessToken(p) == null) return result(1000);
                return map("result", 0, "products", Arrays.asList(
                        map("productId", "gem_100", "storeProductId", "com.example.gem100", "storeId", "googleplay", "price", "0.99", "currencyCode", 840),
                        map("productId", "gem_500", "storeProductId", "com.example.gem500", "storeId", "googleplay", "price", "4.99", "currencyCode", 840)));
            case "pay/createOrder":
                if (byAccessToken(p) == null) return result(1000);
                return map("result", 0, "orderId", "NV" + ids.incrementAndGet(), "createTime", String.valueOf(System.currentTimeMillis() / 1000));
            case "pay/confirmOrder": {
                Account a = byAccessToken(p);
                if (a == null) return result(1000);
                int before = purchases.merge(a.uid, 1, Integer::sum) - 1;
                return map("result", 0, "purch_cnt", String.valueOf(before));
            }
            case "pay/setOrderMeta":
                return result(0);
            default:
                return result(404);
        }
    }

    private Map<String, Object> loginFields(Account a) {
        Map<String, Object> r = new LinkedHashMap<>();
        String[][] names = {{"twitter", "twitter_id", "twitter_username"}, {"facebook", "facebook_uid", "facebook_username"},
                {"taltator", "taltator_uid", "taltator_username"}, {"googleplay", "google_id", "google_username"},
                {"amazon", "amazon_userid", "amazon_username"}, {"pgs", "pgs_userid", "pgs_username"}};
        for (String[] n : names) {
            String[] l = a.links.get(n[0]);
            r.put(n[1], l == null ? "" : l[0]);
            r.put(n[2], l == null ? "" : l[1]);
        }
        return r;
    }

    private Object login(Map<String, String> p) {
        Object enable = settings.get("GEETEST_ENABLE");
        if (enable instanceof Number && ((Number) enable).intValue() == 1 && s(p, "pass_token").isEmpty()) return result(7);
        int c = check(s(p, "uid"), s(p, "token"));
        if (c != 0) return result(c);
        Account a = accounts.get(s(p, "uid"));
        if (a.destroyAt != 0) {
            return map("result", 5, "reborn_before_ms", String.valueOf(a.destroyAt),
                    "current_timestamp_ms", System.currentTimeMillis(), "user_destroy_wait_days", WAIT_DAYS);
        }
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, a.uid);
        Map<String, Object> r = loginFields(a);
        r.put("result", 0);
        r.put("uid", a.uid);
        r.put("token", a.token);
        r.put("accessToken", accessToken);
        r.put("birth", a.birth);
        r.put("transcode", a.transcode);
        r.put("channelId", s(p, "storeId"));
        r.put("kr_kmc_status", a.kmcStatus);
        return r;
    }

    private Object createLogin(String[] key, String createNew) {
        if (key[1].isEmpty()) return result(3);
        Account a = accounts.get(owners.getOrDefault(key[0] + ":" + key[1], ""));
        int isNew = 0;
        if (a == null) {
            a = newAccount();
            link(a, key);
            isNew = 1;
        }
        return map("result", 0, "uid", a.uid, "token", a.token, "isNew", isNew, "createNew", createNew);
    }

    private Object linkTo(Account a, String[] key) {
        if (a == null) return result(1000);
        String owner = owners.get(key[0] + ":" + key[1]);
        if (owner != null && !owner.equals(a.uid)) return result(1);
        if (a.links.containsKey(key[0])) return result(2);
        link(a, key);
        return result(0);
    }

    private Object unlink(Account a, String platform, String force) {
        if (a == null) return result(1000);
        String[] l = a.links.get(platform);
        if (l == null) return result(1);
        if (a.links.containsKey("pgs") && !"1".equals(force)) return result(4);
        a.links.remove(platform);
        owners.remove(platform + ":" + l[0]);
        if ("1".equals(force)) {
            String[] pgs = a.links.remove("pgs");
            if (pgs != null) owners.remove("pgs:" + pgs[0]);
        }
        return result(0);
    }

    private void moveLink(String[] key, Account to) {
        Account from = accounts.get(owners.getOrDefault(key[0] + ":" + key[1], ""));
        if (from != null) from.links.remove(key[0]);
        link(to, key);
    }

    private Object relink(String uid, String token, String[] key) {
        int c = check(uid, token);
        if (c != 0) return result(c);
        if (!owners.containsKey(key[0] + ":" + key[1])) return result(3);
        Account a = accounts.get(uid);
        moveLink(key, a);
        return map("result", 0, "uid", a.uid, "token", a.token);
    }
}
