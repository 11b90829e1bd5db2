package com.taltator.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the new edition's SDK server (TaltaTorSDK 4.14.0, `Sdk_Url` and `Push_Sdk_Url` of
 * SDKConfigSettings.json). JDK HttpServer on 127.0.0.1; every path the SDK posts to, each reply in the
 * {"Code":200,"Msg":"","Data":{...}} shape, computed from the request and a little in-memory state
 * (projects by PID, accounts by device / linked key, e-mail codes, orders, push acks). The "Sign" of the
 * Authorization header is not checked; its Head (PID, UID, Token, DeviceID...) is read.
 */
public class NewEditionServer {
    private static final String[] STORES = {"googleplay", "amazon", "onestore", "samsung"};
    private static final List<String> BANNED_WORDS = Arrays.asList("badword", "cheat");

    private final HttpServer server;
    private final List<String> projects;
    private final Random random = new Random();
    private final AtomicLong ids = new AtomicLong(100000);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();   // uid -> account
    private final Map<String, String> keyOwners = new ConcurrentHashMap<>();   // "type:openId" -> uid
    private final Map<String, String> emailCodes = new ConcurrentHashMap<>();  // e-mail -> code
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** Push acks received: {notification_id, status}. */
    public final List<JsonObject> pushAcks = new CopyOnWriteArrayList<>();
    /** Config entries a test or example sets over the defaults of /common/config (e.g. LOGIN, ACCOUNT_RETRIEVAL). */
    public final Map<String, Object> appConfig = new ConcurrentHashMap<>(), storeConfig = new ConcurrentHashMap<>();
    /** Paths requested, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private static class Account {
        String uid, token, deviceId, birthday = "", transCode = "", nickname = "";
        long createdAt = System.currentTimeMillis() / 1000, destroyAt;
        final Map<String, String[]> keys = new LinkedHashMap<>();              // type -> {key, nickname}
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final List<JsonObject> cards = new ArrayList<>();
    }

    /**
     * @param port     the port of the asset's Sdk_Url
     * @param projects the PIDs this server serves; any other PID gets 300200 (project does not exist)
     */
    public NewEditionServer(int port, String... projects) throws IOException {
        this.projects = Arrays.asList(projects);
        server = bind(port);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool()); // the order delivery calls back into this server
        server.start();
    }

    /* The port is fixed by the asset (GameUpdateServer: by the manifest): while another run holds it, wait for it (up to a minute). */
    public static HttpServer bind(int port) throws IOException {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (java.net.BindException e) {
                if (i >= 600) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to this e-mail address (the "mail" a person would read). */
    public String lastCode(String email) {
        return emailCodes.get(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path);
        if (sendPage(exchange, path)) {
            return;
        }
        JsonObject body = parse(text);
        JsonObject head = parse(exchange.getRequestHeaders().getFirst("Authorization"));
        head = head.has("Head") ? head.getAsJsonObject("Head") : new JsonObject();
        JsonObject reply;
        try {
            reply = route(path.replaceAll("/+$", ""), body, head);
        } catch (RuntimeException e) {
            reply = reply(100500, "Server Error", new JsonObject());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement element = JsonParser.parseString(text == null ? "" : text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", code);
        reply.addProperty("Msg", msg);
        reply.add("Data", data);
        return reply;
    }

    private static JsonObject ok(JsonObject data) {
        return reply(200, "", data);
    }

    private static JsonObject obj(Object... pairs) {
        return new Gson().toJsonTree(map(pairs)).getAsJsonObject();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private JsonObject route(String path, JsonObject body, JsonObject head) {
        if (path.equals("/game/notify")) {
            return ok(obj("Delivered", str(body, "ID")));   // the game server's side: takes every item it is sent
        }
        if (!projects.contains(str(head, "PID"))) {
            return reply(300200, "The project does not exist", new JsonObject());
        }
        if (path.startsWith("/api/push/")) {
            return push(path, body);
        }
        if (captchaMissing(path, body)) {
            return reply(100311, "Geetest verification failed", new JsonObject());
        }
        if (graphicCaptchaMissing(path, body)) {
            return reply(100710, "need to check graphic captcha", new JsonObject());
        }
        switch (path) {
            case "/common/config":
                return config(str(body, "StoreName"));
            case "/common/client-info":
                return ok(obj("EuropeUnion", false));
            case "/common/client-code":
                return clientCodes(body.has("Code") ? body.get("Code").getAsInt() : 0);
            case "/common/check-env":
                return ok(obj("PID", str(head, "PID")));
            case "/common/client-log":
            case "/user/agreement/confirm":
            case "/order/set-error":
                return ok(new JsonObject());
            case "/common/version":
            case "/user/agreement":
                return agreements(body);
            case "/user/check-text":
                return checkText(str(body, "Text"));
            case "/user/login":
                return login(body, head);
            case "/taltator/send-code":
                return sendCode(str(body, "Account"));
            case "/taltator/get-auth":
                return emailAuth(str(body, "Account"), str(body, "Code"));
            case "/user/token-migrate":
                return tokenMigrate(body, head);
            case "/user/pgs-oauth-code":
                return pgsOauth(str(body, "Code"));
            case "/user/check-account":
                String owner = keyOwners.get("pgs:" + pgsPlayers.getOrDefault(str(body, "Token"), ""));
                return owner == null ? reply(100133, "account not found", new JsonObject()) : ok(detail(accounts.get(owner)));
            case "/taltator/token-login":
                for (Account byToken : accounts.values()) {
                    if (byToken.token.equals(str(body, "Token"))) {
                        byToken.token = newToken();
                        return ok(loginData(byToken, false));
                    }
                }
                return reply(100403, "Token Authorization failure Error", new JsonObject());
            case "/taltator/get-account-center-url":
                return ok(obj("LoginURL", "http://127.0.0.1/account-center"));
            default:
                return userRoute(path, body, head);
        }
    }

    /** Paths that need the user of the Authorization header. */
    private JsonObject userRoute(String path, JsonObject body, JsonObject head) {
        Account account = accounts.get(str(head, "UID"));
        if (account == null || !account.token.equals(str(head, "Token"))) {
            return reply(100403, "Token Authorization failure Error", new JsonObject());
        }
        account.devices.put(str(head, "DeviceID"), obj("ID", account.uid + "-" + str(head, "DeviceID"),
                "DeviceID", str(head, "DeviceID"), "DeviceModel", str(head, "DeviceModel"), "DeviceName", "",
                "DeviceType", "android", "LastLoginAt", System.currentTimeMillis() / 1000));
        switch (path) {
            case "/user/quick-login":
            case "/user/detail":
                return ok(detail(account));
            case "/user/link":
            case "/user/pgs-link-exist":
                return "pgs".equals(str(body, "Type")) ? pgsLink(account, body, path.endsWith("exist")) : link(account, body, path.endsWith("exist"));
            case "/user/unlink":
                String[] removed = account.keys.remove(str(body, "Type"));
                if (removed != null) {
                    keyOwners.remove(str(body, "Type") + ":" + removed[0]);
                }
                return ok(new JsonObject());
            case "/user/set":
                return userSet(account, body);
            case "/user/kmc-url":
                return ok(obj("URL", "kmc?uid=" + account.uid));   // joined to Sdk_Url, which ends with "/"
            case "/user/survey":
                return ok(obj("WjUrl", "http://127.0.0.1/survey/" + str(body, "Activity") + "?uid=" + account.uid
                        + "&gameId=" + java.net.URLEncoder.encode(str(body, "GameId"), StandardCharsets.UTF_8)
                        + "&notify=" + java.net.URLEncoder.encode(str(body, "GameNotifyURL"), StandardCharsets.UTF_8)));
            case "/user/destroy":
                account.destroyAt = System.currentTimeMillis() / 1000 + 7 * 86400;
                return ok(obj("Destroy", destroy(account), "HasCoolDays", true, "UserDestroyWaitDays", 7));
            case "/user/cancel-destroy":
                account.destroyAt = 0;
                return ok(new JsonObject());
            case "/user/gen-transcode":
                account.transCode = Long.toString(Math.abs(random.nextLong()), 36).toUpperCase();
                return ok(userInfo(account));
            case "/taltator/gen-token":
                String url = str(body, "URL").isEmpty() ? "http://127.0.0.1/account-center" : str(body, "URL");
                return ok(obj("LoginURL", url + (url.contains("?") ? "&" : "?") + "token=" + account.token
                        + "&pid=" + str(body, "AuthPID")));
            case "/user/network-report":
                return ok(obj("ReportID", "R" + newId()));
            case "/user/device-list":
                return ok(obj("List", new ArrayList<>(account.devices.values())));
            case "/user/remove-device":
                account.devices.remove(str(body, "DeviceID"));
                return ok(new JsonObject());
            case "/change-email/send-code":
            case "/change-email/validate":
                return changeEmail(account, path, body);
            case "/order/products":
                return products(str(body, "StoreName"));
            case "/order/create":
                return birthdayMissing(account) ? reply(200100, "user birthday not set", new JsonObject()) : limitedOrder(account, body);
            case "/order/confirm":
                JsonObject order = orders.get(str(body, "ID"));
                if (order == null) {
                    return reply(200130, "order not found", new JsonObject());
                }
                order.addProperty("Paid", true);
                order.addProperty("Delivered", deliver(order));
                return ok(new JsonObject());
            case "/order/detail":
                JsonObject found = orders.get(str(body, "ID"));
                return found == null ? reply(200130, "order not found", new JsonObject())
                        : ok(obj("Level", "1", "Delivered", found.get("Delivered").getAsBoolean(), "FirstPurchase", orders.size() == 1));
            case "/order/gmo/creditcard/add":
                JsonObject added = cardOf(str(body, "Token"));
                account.cards.add(obj("CardSeq", newId(), "CardNo", "************" + str(added, "cardNo").replaceAll(".*(.{4})$", "$1"),
                        "Expire", str(added, "expire"), "HolderName", str(added, "holderName")));
                return ok(new JsonObject());
            case "/order/gmo/creditcard/list":
                return ok(obj("List", account.cards));
            case "/order/gmo/creditcard/delete":
                account.cards.removeIf(card -> str(card, "CardSeq").equals(str(body, "CardSeq")));
                return ok(new JsonObject());
            default:
                return reply(100404, "http code 404", new JsonObject());
        }
    }

    private JsonObject config(String storeName) {
        if (!Arrays.asList(STORES).contains(storeName)) {
            return reply(300203, "The channel not find", new JsonObject());
        }
        Map<String, Object> share = map("Twitter", map("Enabled", true), "Facebook", map("Enabled", true, "AppID", ""),
                "Instagram", map("Enabled", true));
        Map<String, Object> app = map("APP_DEBUG", 1, "APP_GL", "en", "APP_CLIENT_LANG", Arrays.asList("en", "ja", "ko"),
                "ERROR_CODE", "1", "SHARE", share, "SURVEY_POPUP_TYPE", "Webview", "LOGIN_AGE_LIMIT_MIN", 14,
                "DESTROY_USER_ENABLE", 1, "DESTROY_USER_DAYS", 7, "BIND_METHOD", Arrays.asList("google", "facebook"),
                "RECHARGE_LIMIT", map("Enable", false, "Items", new ArrayList<>()));
        Map<String, Object> store = map("FIREBASE_ENABLED", 1, "GUEST_CREATE_METHOD", 1, "ADJUST_APPID", "standin",
                "ADJUST_EVENTTOKENS", map("ysdk_init", "tok_init"), "AI_HELP", map("Enable", 0),
                "LOGIN", map("DEFAULT", "device", "SORT", Arrays.asList("device", "taltator", "google", "facebook", "twitter")),
                "REMOTE_CONFIG", new ArrayList<>(), "GMO_PAY_ENABLED", "googleplay".equals(storeName),
                "GMO_PAY_CHANNEL", map("GMOCreditcard", true, "GMOPaypay", true, "GMOAu", true, "GMODocomo", true,
                        "GMOSoftbank", true, "GMOPaypal", true, "GMOCvs", true),
                "GMO_CC_KEY", java.util.Base64.getEncoder().encodeToString(CARD_KEYS.getPublic().getEncoded()));
        services(app, store);
        app.putAll(appConfig);
        store.putAll(storeConfig);
        return ok(obj("AppConfig", app, "StoreConfig", store));
    }

    /* Service jobs: Facebook app events, AIHelp and the help page shown in the SDK's web view, manual and automatic network
       checks aimed at this server (the automatic one's http probe is seen here as /probe). */
    private void services(Map<String, Object> app, Map<String, Object> store) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        store.put("FACEBOOK_APPID", "standin-fb");   // Facebook app events on
        store.put("AI_HELP", map("Enable", 1, "CustomerServiceURL", base + "/help", "DisplayType", "WebView",
                "AihelpAppID", "standin_app", "AihelpAppKey", "standin_key", "AihelpDomain", "127.0.0.1"));
        app.put("DETECTION_ADDRESS", map("ENABLE", true, "ENABLE_MANUAL", true, "INTERNET", base + "/",
                "AUTO", map("HTTP", Arrays.asList(base + "/probe"), "PING", Arrays.asList(base + "/"))));
    }

    /* Login screens and user centre: changing a bound e-mail first proves the bound address of the Type asked
       for (the primary or the recovery e-mail): the code goes there and is good for one try. */
    private JsonObject changeEmail(Account account, String path, JsonObject body) {
        String[] bound = account.keys.get(str(body, "Type"));
        if (bound == null) {
            return reply(400132, "Email not bound", new JsonObject());
        }
        if (path.endsWith("/send-code")) {
            return sendCode(bound[1]);
        }
        String code = emailCodes.remove(bound[1]);
        return code != null && code.equals(str(body, "Code")) ? ok(new JsonObject()) : reply(100303, "verification failed", new JsonObject());
    }

    private JsonObject clientCodes(int code) {
        Object[][] table = {{100404, "Network error, please try again", "toast"},
                {100403, "Login expired, please log in again", "pop"},
                {100600, "There is a problem with the parameters", "pop"},
                {100601, "The PID format is wrong", "pop"},
                {200120, "The product does not exist", "pop"},
                {300200, "The project does not exist", "pop"},
                {301000, "Notifications are turned off", "toast"},
                {100133, "The account does not exist", "pop"},
                {100150, "The UID and transfer code do not match", "pop"},
                {100303, "The verification code is wrong", "pop"},
                {100311, "Verification failed, or the account is already linked", "pop"},
                {100400, "The request is missing parameters", "pop"},
                {100500, "Server error, please try again later", "pop"},
                {100710, "Please complete the captcha", "pop"},
                {200100, "Please set your birthday first", "pop"},
                {200110, "The monthly purchase limit is reached", "pop"},
                {200130, "The order does not exist", "pop"},
                {300203, "The store does not exist", "pop"},
                {400132, "No e-mail is bound to this account", "pop"},
                {400138, "The Taltator Pass is linked to another Play Games account", "pop"},
                {400200, "The Play Games account is linked to another user", "pop"},
                {400201, "The user is linked to another Play Games account", "pop"},
                {400202, "The account is already linked", "pop"}};
        JsonArray list = new JsonArray();
        for (Object[] row : table) {
            if (code == 0 || code == (int) row[0]) {
                list.add(obj("Code", String.valueOf(row[0]), "Value", row[1], "Type", row[2]));
            }
        }
        JsonObject data = new JsonObject();
        data.add("CodeList", list);
        return ok(data);
    }

    private JsonObject agreements(JsonObject body) {
        JsonArray list = new JsonArray();
        if (body.has("Type")) {
            for (JsonElement type : body.getAsJsonArray("Type")) {
                list.add(obj("Type", type.getAsString(), "Title", type.getAsString(), "Version", "1",
                        "Content", "<p>" + type.getAsString() + " agreement</p>"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("Agreement", list);
        data.add("List", list);
        return ok(data);
    }

    private JsonObject checkText(String text) {
        String filtered = text;
        for (String word : BANNED_WORDS) {
            filtered = filtered.replaceAll("(?i)" + word, "*".repeat(word.length()));
        }
        return ok(obj("RawInput", text, "IsSafe", filtered.equals(text), "FilteredText", filtered));
    }

    private Account newAccount(String deviceId) {
        Account account = new Account();
        account.uid = newId();
        account.token = newToken();
        account.deviceId = deviceId;
        account.nickname = "Player" + account.uid;
        accounts.put(account.uid, account);
        return account;
    }

    private JsonObject login(JsonObject body, JsonObject head) {
        String type = str(body, "Type");
        String openId = str(body, "OpenID");
        Account account;
        boolean isNew = false;
        switch (type) {
            case "transcode":
                account = accounts.get(openId);
                if (account == null || account.transCode.isEmpty() || !account.transCode.equals(str(body, "Token"))) {
                    return reply(100150, "the supplied uid and transcode do not match", new JsonObject());
                }
                break;
            case "taltator":
                String[] auth = emailAuths.get(openId);
                if (auth == null || !auth[1].equals(str(body, "Token"))) {
                    return reply(100303, "verification failed", new JsonObject());
                }
                // fall through: the e-mail identity is a key like the others
            default:
                if (type.isEmpty() || openId.isEmpty()) {
                    return reply(100400, "The client requested an error in the parameters", new JsonObject());
                }
                String uid = keyOwners.get(type + ":" + openId);
                account = uid == null ? null : accounts.get(uid);
                if (account == null) {
                    account = newAccount(str(head, "DeviceID"));
                    isNew = true;
                    String name = "taltator".equals(type) ? emailAuths.get(openId)[0] : str(body, "UserName");
                    if (!"device".equals(type)) {
                        account.keys.put(type, new String[]{openId, name});
                    }
                    keyOwners.put(type + ":" + openId, account.uid);
                }
        }
        account.token = newToken();
        return ok(loginData(account, isNew));
    }

    private final Map<String, String[]> emailAuths = new ConcurrentHashMap<>(); // taltator uid -> {e-mail, token}

    private JsonObject sendCode(String email) {
        if (!email.contains("@")) {
            return reply(100400, "The client requested an error in the parameters", new JsonObject());
        }
        emailCodes.put(email, String.format("%06d", random.nextInt(1000000)));
        return ok(new JsonObject());
    }

    private JsonObject emailAuth(String email, String code) {
        if (code.isEmpty() || !code.equals(emailCodes.remove(email))) {
            return reply(100303, "verification failed", new JsonObject());
        }
        String uid = null;
        for (Map.Entry<String, String[]> entry : emailAuths.entrySet()) {
            if (entry.getValue()[0].equals(email)) {
                uid = entry.getKey();
            }
        }
        if (uid == null) {
            uid = "T" + newId();
        }
        String token = newToken();
        emailAuths.put(uid, new String[]{email, token});
        return ok(obj("Account", email, "Token", token, "UID", uid));
    }

    private JsonObject tokenMigrate(JsonObject body, JsonObject head) {
        String oldUid = str(body, "UID2");
        String uid = keyOwners.get("uid2:" + oldUid);
        Account account = uid == null ? newAccount(str(head, "DeviceID")) : accounts.get(uid);
        keyOwners.put("uid2:" + oldUid, account.uid);
        return ok(obj("Token4", account.token, "UID4", Long.parseLong(account.uid)));
    }

    private JsonObject link(Account account, JsonObject body, boolean force) {
        String type = str(body, "Type");
        String openId = str(body, "OpenID");   // Play Games links go through pgsLink
        if ("taltator".equals(type)) {
            String[] auth = emailAuths.get(openId);
            if (auth == null || !auth[1].equals(str(body, "Token"))) {
                return reply(100303, "verification failed", new JsonObject());
            }
        }
        String owner = keyOwners.get(type + ":" + openId);
        if (owner != null && !owner.equals(account.uid) && !force) {
            return reply(100311, "The account is already linked", new JsonObject());
        }
        String name = "taltator".equals(type) ? emailAuths.get(openId)[0] : str(body, "UserName");
        String[] replaced = account.keys.put(type, new String[]{openId, name});
        if (replaced != null && !replaced[0].equals(openId)) {
            keyOwners.remove(type + ":" + replaced[0]);   // a changed e-mail: the old one no longer reaches this account
        }
        keyOwners.put(type + ":" + openId, account.uid);
        return ok(new JsonObject());
    }

    private JsonObject userSet(Account account, JsonObject body) {
        String value = str(body, "Value");
        if ("Nickname".equals(str(body, "Key"))) {
            account.nickname = value;
            return ok(new JsonObject());
        }
        if (!value.matches("\\d{8}")) {
            return reply(100400, "The client requested an error in the parameters", new JsonObject());
        }
        if (body.has("Confirmed") && body.get("Confirmed").getAsBoolean()) {
            account.birthday = value;
        }
        int age = ageOf(value);
        int[] limit = limitOf(age);
        return ok(obj("EnableLimit", age < 20, "Min", limit[0], "Max", limit[1], "Amount", limit[2]));
    }

    private JsonObject products(String storeName) {
        JsonArray list = new JsonArray();
        int[] prices = {120, 610, 1220};
        for (int i = 0; i < prices.length; i++) {
            list.add(obj("ID", storeName + "-" + (i + 1), "GameProductID", "gem_" + (i + 1),
                    "StoreProductID", "com.taltator.gem" + (i + 1), "Name", "Gem pack " + (i + 1),
                    "Desc", "Gem pack " + (i + 1), "Price", prices[i], "CurrencyCode", "JPY"));
        }
        JsonObject data = new JsonObject();
        data.add("List", list);
        return ok(data);
    }

    private JsonObject createOrder(Account account, JsonObject body) {
        String productId = str(body, "ProductId");
        int dash = productId.lastIndexOf('-');
        if (dash < 0 || !Arrays.asList(STORES).contains(productId.substring(0, dash))) {
            return reply(200120, "The product does not exist", new JsonObject());
        }
        String id = "O" + newId();
        JsonObject order = obj("ID", id, "StoreProductID", "com.taltator.gem" + productId.substring(dash + 1),
                "StoreName", productId.substring(0, dash), "GameExtraData", str(body, "ExtraData"),
                "CreatedAt", System.currentTimeMillis() / 1000);
        JsonObject stored = order.deepCopy();
        stored.addProperty("Delivered", false);
        stored.addProperty("UID", account.uid);
        stored.addProperty("NotifyURL", str(body, "NotifyURL"));
        orders.put(id, stored);
        JsonObject data = new JsonObject();
        data.add("Order", order);
        if (body.has("Gmo")) {
            // a convenience-store payment gets its slip: confirmation and receipt numbers and the time of the request
            data.add("Gmo", obj("RedirectURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/gmo/pay?order=" + id, "ConfNo", id.substring(1), "Convenience",
                    str(body.getAsJsonObject("Gmo"), "ConvenienceCode"), "ReceiptNo", "R" + newId(),
                    "TranDate", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()), "PaymentTerm", ""));
        }
        return ok(data);
    }

    /** Payment: the key pair of GMO's card tokens (the config hands out the public key; a token is the card's JSON, encrypted). */
    private static final java.security.KeyPair CARD_KEYS;

    static {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            CARD_KEYS = generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject cardOf(String token) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, CARD_KEYS.getPrivate());
            return parse(new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(token)), StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return new JsonObject();
        }
    }

    /* Payment, Japan's recharge limit (paymore): the tiers {Min, Max, Amount} are the config's RECHARGE_LIMIT.Items when a test
       sets them (as a Japanese game's server does), else these. With the limit on, an order that takes the month's paid orders of
       a user with a birthday over the Amount of the user's age is refused (200110). */
    private static final int[][] LIMITS = {{0, 15, 5000}, {16, 19, 10000}, {20, 200, 0}};

    @SuppressWarnings("unchecked")
    private int[] limitOf(int age) {
        Object config = appConfig.get("RECHARGE_LIMIT");
        if (config instanceof Map && ((Map<String, Object>) config).get("Items") instanceof List) {
            for (Map<String, Number> item : (List<Map<String, Number>>) ((Map<String, Object>) config).get("Items")) {
                if (age >= item.get("Min").intValue() && age <= item.get("Max").intValue()) {
                    return new int[]{item.get("Min").intValue(), item.get("Max").intValue(), item.get("Amount").intValue()};
                }
            }
        }
        for (int[] tier : LIMITS) {
            if (age >= tier[0] && age <= tier[1]) {
                return tier;
            }
        }
        return new int[]{age, age, 0};
    }

    private static int ageOf(String birthday) {
        return java.time.Period.between(java.time.LocalDate.parse(birthday, java.time.format.DateTimeFormatter.BASIC_ISO_DATE),
                java.time.LocalDate.now()).getYears();
    }

    private boolean rechargeLimitOn() {
        Object config = appConfig.get("RECHARGE_LIMIT");
        return config instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) config).get("Enable"));
    }

    private JsonObject limitedOrder(Account account, JsonObject body) {
        if (account.birthday.isEmpty() || !rechargeLimitOn()) {
            return createOrder(account, body);
        }
        int amount = limitOf(ageOf(account.birthday))[2];
        String productId = str(body, "ProductId");
        int month = price(productId.replaceAll("-.*", ""), "ID", productId);
        for (JsonObject order : orders.values()) {
            if (order.has("Paid") && str(order, "UID").equals(account.uid) && java.time.YearMonth.now().equals(java.time.YearMonth.from(
                    java.time.Instant.ofEpochSecond(order.get("CreatedAt").getAsLong()).atZone(java.time.ZoneId.systemDefault())))) {
                month += price(str(order, "StoreName"), "StoreProductID", str(order, "StoreProductID"));
            }
        }
        return amount > 0 && month > amount ? reply(200110, "Monthly recharge over the protection limit", new JsonObject())
                : createOrder(account, body);
    }

    /** The price of the store's product whose field has this value (0 when there is none). */
    private int price(String store, String field, String value) {
        for (JsonElement product : products(store).getAsJsonObject("Data").getAsJsonArray("List")) {
            if (str(product.getAsJsonObject(), field).equals(value)) {
                return product.getAsJsonObject().get("Price").getAsInt();
            }
        }
        return 0;
    }

    /** Payment: a paid order is delivered by posting it to the game's NotifyURL; it counts as delivered when that answers 2xx. */
    private static boolean deliver(JsonObject order) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(str(order, "NotifyURL")).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            try (OutputStream out = c.getOutputStream()) {
                out.write(order.toString().getBytes(StandardCharsets.UTF_8));
            }
            return c.getResponseCode() / 100 == 2;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private JsonObject push(String path, JsonObject body) {
        if (path.equals("/api/push/callback/fcm/token")) {
            return ok(new JsonObject());
        }
        if (path.equals("/api/push/callback")) {
            pushAcks.add(body);
            return ok(obj("NotificationId", body.has("notification_id") ? body.get("notification_id").getAsInt() : 0));
        }
        return reply(100404, "http code 404", new JsonObject());
    }

    private JsonObject userInfo(Account account) {
        return obj("ID", account.uid, "Token", account.token, "CreatedAt", account.createdAt, "State", 1,
                "RegChannel", "android", "Birthday", account.birthday, "DeviceID", account.deviceId, "PID", projects.get(0),
                "TransCode", account.transCode, "UID2", 0);
    }

    private JsonObject taltatorPass(Account account) {
        return obj("ID", "TP" + account.uid, "Nickname", account.nickname, "CreatedAt", account.createdAt, "State", 1,
                "Country", "", "Picture", "");
    }

    private JsonObject destroy(Account account) {
        return obj("CreatedAt", account.createdAt, "DestroyAt", account.destroyAt, "DestroyAtStr",
                java.time.Instant.ofEpochSecond(account.destroyAt).toString(), "ID", account.uid, "State", 1);
    }

    private JsonObject loginData(Account account, boolean isNew) {
        return obj("UserInfo", userInfo(account), "Taltator", taltatorPass(account), "AgeVerifyMethod", ageVerifyMethod(account), "IsNew", isNew ? 1 : 0);
    }

    private JsonObject detail(Account account) {
        List<Object> keys = new ArrayList<>();
        for (Map.Entry<String, String[]> key : account.keys.entrySet()) {
            keys.add(map("Type", key.getKey(), "Key", key.getValue()[0], "NickName", key.getValue()[1], "CreatedAt", account.createdAt));
        }
        JsonObject data = obj("UserInfo", userInfo(account), "Taltator", taltatorPass(account), "Keys", keys,
                "ServerNowAt", System.currentTimeMillis() / 1000, "IsTestAccount", false, "AgeVerifyMethod", ageVerifyMethod(account));
        if (account.destroyAt != 0) {
            data.add("Destroy", destroy(account));
        }
        return data;
    }

    /* Post-login follow-ups: the Geetest check of logins when the config turns it on, the age check a (Korean)
       project asks of its accounts (1 birthday, 2 KMC page), Taltator Passes without a nickname, a deletion whose date
       has come, and the web pages the SDK's web view shows: the account-recovery page (e-mail + code, then hands the
       account's token to the JS bridge `Android.retrieveAccount`) and the KMC verification page. */

    /** The age check asked of accounts not yet checked: 0 none, 1 birthday (KR), 2 KMC identity page (KR). */
    public volatile int ageCheck;
    private final java.util.Set<String> kmcVerified = ConcurrentHashMap.newKeySet();

    private int ageVerifyMethod(Account account) {
        if (ageCheck == 1 && account.birthday.isEmpty() || ageCheck == 2 && !kmcVerified.contains(account.uid)) {
            return ageCheck;
        }
        return 0;
    }

    /** This account's Taltator Pass has no nickname yet (as a pass just made at sign-up). */
    public void dropNickname(String uid) {
        accounts.get(uid).nickname = "";
    }

    /* User centre's items: the birthday this server keeps for an account ("" when none). */
    public String birthday(String uid) {
        return accounts.get(uid).birthday;
    }

    /** This account's deletion date has come while the server still reports the deletion (not run yet). */
    public void deletionDue(String uid) {
        accounts.get(uid).destroyAt = System.currentTimeMillis() / 1000 - 60;
    }

    private boolean captchaMissing(String path, JsonObject body) {
        Object enabled = appConfig.get("GEETEST_ENABLE");
        if (!Boolean.TRUE.equals(enabled) || !path.equals("/user/login") && !path.equals("/user/quick-login")) {
            return false;
        }
        JsonObject geetest = body.has("Geetest") && body.get("Geetest").isJsonObject() ? body.getAsJsonObject("Geetest") : new JsonObject();
        return str(geetest, "PassToken").isEmpty() || !str(geetest, "CaptchaID").equals(String.valueOf(appConfig.get("GEETEST_ID")));
    }

    /* Tencent captcha: while the app config has CAPTCHA_ENABLED, sending an e-mail code (login, link, change of
       e-mail) needs the Ticket and Randstr that the captcha page handed back; without them the answer is 100710. */
    private boolean graphicCaptchaMissing(String path, JsonObject body) {
        return Boolean.TRUE.equals(appConfig.get("CAPTCHA_ENABLED")) && (path.equals("/taltator/send-code") || path.equals("/change-email/send-code"))
                && (str(body, "Ticket").isEmpty() || str(body, "Randstr").isEmpty());
    }

    private boolean sendPage(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String page;
        switch (path) {
            case "/account-recovery":
                page = recoveryForm(query.getOrDefault("email", ""), "");
                break;
            case "/account-recovery/send-code":
                sendCode(query.getOrDefault("email", ""));
                page = recoveryForm(query.getOrDefault("email", ""), "A code has been sent.");
                break;
            case "/account-recovery/verify":
                page = recoveryVerify(query.getOrDefault("email", ""), query.getOrDefault("code", ""));
                break;
            case "/kmc":
                page = "<p>Identity verification</p><a href=\"/kmc/verify?uid=" + query.get("uid") + "\">Verify</a>";
                break;
            case "/kmc/verify":
                kmcVerified.add(query.getOrDefault("uid", ""));
                page = "<p>Verified. Close this page.</p>";
                break;
            default:
                return false;
        }
        byte[] bytes = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    private static String recoveryForm(String email, String note) {
        return "<p>" + note + "</p><form action=\"/account-recovery/send-code\"><input name=\"email\" value=\"" + email
                + "\"><button>Send code</button></form><form action=\"/account-recovery/verify\"><input name=\"email\" value=\""
                + email + "\"><input name=\"code\"><button>Recover</button></form>";
    }

    /* The code sent to the e-mail, then the game account linked to that Taltator Pass e-mail: its token goes to the SDK. */
    private String recoveryVerify(String email, String code) {
        if (code.isEmpty() || !code.equals(emailCodes.remove(email))) {
            return recoveryForm(email, "The code is wrong.");
        }
        for (Account account : accounts.values()) {
            String[] pass = account.keys.get("taltator");
            if (pass != null && email.equals(pass[1])) {
                return "<p>Account " + account.uid + " found. Close this page.</p><script>Android.retrieveAccount(\""
                        + account.token + "\")</script>";
            }
        }
        return recoveryForm(email, "No account is linked to this e-mail.");
    }

    /* Payment, GMO retry: with Japan's recharge limit on, an order of an account whose birthday this server does not
       hold (never set, or reset on the server's side while the device kept the old one) is refused with 200100. */
    private boolean birthdayMissing(Account account) {
        return account.birthday.isEmpty() && rechargeLimitOn();
    }

    /* Play Games link: a stand-in Play Games code is "<app and account>-<one-time part>", so the player is
       the same for the same app and device account; the local token handed out for a code stands for that player in
       /user/check-account, /user/link and /user/pgs-link-exist (Type pgs). A link that would take the player from
       another user is 400200; one that would give this user a second player is 400201, 400138 when the user holds a
       Taltator Pass; the player already linked to this user is 400202. /user/pgs-link-exist moves the link all the same. */
    private final Map<String, String> pgsPlayers = new ConcurrentHashMap<>();   // local token -> player id

    private JsonObject pgsOauth(String code) {
        if (code.lastIndexOf('-') < 0) {
            return reply(100400, "The client requested an error in the parameters", new JsonObject());
        }
        String player = "g" + Integer.toHexString(code.substring(0, code.lastIndexOf('-')).hashCode());
        String token = "pgs-" + newToken();
        pgsPlayers.put(token, player);
        return ok(obj("PGSDisplayName", "Player " + player, "PGSKind", "pgs", "PGSLocalToken", token, "PGSPlayerId", player));
    }

    private JsonObject pgsLink(Account account, JsonObject body, boolean force) {
        String player = pgsPlayers.get(str(body, "Token"));
        if (player == null) {
            return reply(100400, "The client requested an error in the parameters", new JsonObject());
        }
        String owner = keyOwners.get("pgs:" + player);
        String[] linked = account.keys.get("pgs");
        if (!force && account.uid.equals(owner)) {
            return reply(400202, "The binding was successful and cannot be repeated", new JsonObject());
        } else if (!force && owner != null) {
            return reply(400200, "The Play Games account is linked to another user", new JsonObject());
        } else if (!force && linked != null) {
            return account.keys.containsKey("taltator") ? reply(400138, "The Taltator Pass is linked to another Play Games account", new JsonObject())
                    : reply(400201, "The user is linked to another Play Games account", new JsonObject());
        }
        if (owner != null) {
            accounts.get(owner).keys.remove("pgs");
        }
        if (linked != null) {
            keyOwners.remove("pgs:" + linked[0]);
        }
        account.keys.put("pgs", new String[]{player, "Player " + player});
        keyOwners.put("pgs:" + player, account.uid);
        return ok(new JsonObject());
    }

    /** Another user (on another device) links this Play Games player. */
    public void linkElsewhere(String player) {
        Account other = newAccount("elsewhere");
        other.keys.put("pgs", new String[]{player, "Player " + player});
        keyOwners.put("pgs:" + player, other.uid);
    }
}
