/*
 * Fetches a network-probe policy over HTTPS, keeps it on disk under a file named after the policy
 * key, and turns it into scheduled probes (TCP, HTTP, UDP, QUIC, DNS, ping, MTR). syncPolicy
 * downloads the JSON and hands it to parsePolicy, which first applies geo, log credentials, the
 * pull cycle and long-connection settings, then acts on the "action" field: run a one-off policy,
 * delete the stored policy, or build a BusinessPolicy. BusinessPolicy filters destinations by
 * tags, site, region, ISP, OS and a per-device sample, then groups them into PolicyExecuteUnit
 * objects keyed by interval. executeBusinessPolicy asks each unit to run once its interval has
 * passed. All state lives in static fields shared by every caller, and pullPolicy re-syncs in an
 * endless loop every mCircle seconds.
 */
package com.alibaba.netspeed.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Policy {
    /**
     * Parsed periodic policy. Null means getBusinessPolicy reloads it from disk on its next call;
     * parsePolicy sets it, and setUserTags and deletePolicy clear it.
     */
    private static BusinessPolicy mBusinessPolicy;
    /**
     * Time of the last sync attempt in ms. isPullPolicy compares it with mCircle, and
     * resetPolicyPullTime sets it to 0 to force a pull.
     */
    static long mLastPolicyPullTime;
    private static JSONObject mPolicy;
    /**
     * Seconds between policy pulls. The "circle" field of any parsed response replaces it.
     */
    static int mCircle = 600;
    /**
     * Set from the response's "priority" field in parsePolicy and read through isBusinessFirst.
     */
    private static boolean mBusinessFirst = false;
    /**
     * Comma-joined long-connection hosts from the top-level response. parsePolicyLongConnection
     * falls back to them when the business policy has no hosts of its own.
     */
    private static String gLongConnectionHosts = "";
    /**
     * Makes syncPolicyOnce do its inner sync at most once per process.
     */
    private static boolean hadSyncPolicy = false;
    private static String policyDomain = "";
    /**
     * When no domain override is set, getPolicyDomain joins these three parts to form the default
     * policy host.
     */
    private static String policyDomainDefaultPart1 = "oser.ns.a";
    private static String policyDomainDefaultPart2 = "liyu";
    private static String policyDomainDefaultPart3 = "ncs.com";
    private static final String TAG = "ns-policy";
    /**
     * Codes for the destination "prefer" string, copied into each Target and passed to the probe
     * configs as prefer.
     */
    private static final int PREFER_V4 = 0;
    private static final int PREFER_V6 = 1;
    private static final int ONLY_V4 = 2;
    private static final int ONLY_V6 = 3;
    /**
     * Long-connection defaults. parsePolicyLongConnectionHosts overwrites them, and
     * parsePolicyLongConnection uses them where the business policy leaves a value out.
     */
    private static int gLongConnectionPort = 10443;
    private static int gLongConnectionKaInterval = 15 * 1000;
    private static int gLongConnectionTimeout = 5000;
    /**
     * Tags that tagFilter matches against. Null or empty means the user has no tags, so every
     * tagged destination is rejected.
     */
    private static String[] mUserTags = null;

    /**
     * A null or empty domain is ignored, which keeps any override already set.
     */
    static void setPoilicyDomain(String domain) {
        if (null == domain || domain.equalsIgnoreCase("")) return;
        policyDomain = domain;
    }

    /**
     * Null is ignored, but an empty array is stored and counts as having no tags. Clearing the
     * cached policy makes the next getBusinessPolicy re-filter destinations against the new tags.
     */
    static void setUserTags(String[] tags) {
        if (null == tags) return;
        mUserTags = tags;
        /* reset business policy */
        mBusinessPolicy = null;
    }

    /**
     * Lazily rebuilds the policy from the stored file by running parsePolicy on it. That run also
     * re-applies geo, the cycle and long-connection settings, and it sets mBusinessPolicy only
     * when the stored JSON is an accepted periodic policy. Returns null when there is no policy
     * key, no file, or the stored content is rejected. It is synchronized on the class so that
     * concurrent callers parse only once.
     */
    static BusinessPolicy getBusinessPolicy() {
        synchronized (Policy.class) {
            if (null == mBusinessPolicy) {
                String policyKey = Crypto.getPolicyKey();
                if (null == policyKey || policyKey.equalsIgnoreCase("")) return null;
                JSONObject businessPolicyJSON = Utils.readJsonObject(Utils.getStoragePath() + "/.business_policy_" + policyKey);
                if (null != businessPolicyJSON) parsePolicy(businessPolicyJSON);
            }
            return mBusinessPolicy;
        }
    }

    /**
     * Returns the raw stored JSON with no parsing or caching. updateOldPolicy and
     * detectWithTagInner use this form.
     */
    static JSONObject getBusinessPolicyJSON() {
        String policyKey = Crypto.getPolicyKey();
        if (null == policyKey || policyKey.equalsIgnoreCase("")) return null;
        JSONObject businessPolicyJSON = Utils.readJsonObject(Utils.getStoragePath() + "/.business_policy_" + policyKey);
        return businessPolicyJSON;
    }

    /**
     * Sent as policyVersion in the sync URL; 0 when no policy is cached or stored.
     */
    private static int getPolicyVersion() {
        BusinessPolicy bp = getBusinessPolicy();
        if (null != bp) return bp.version;
        return 0;
    }

    /**
     * Removes the stored file for the current key and drops the cached object, so
     * getBusinessPolicy returns null until a new policy is stored.
     */
    static void deletePolicy() {
        String policyKey = Crypto.getPolicyKey();
        Utils.deleteFile(Utils.getStoragePath() + "/.business_policy_" + policyKey);
        mBusinessPolicy = null;
    }

    static String getPolicyDomain() {
        if ((policyDomain != null) && !policyDomain.equalsIgnoreCase("")) {
            return policyDomain;
        }
        return policyDomainDefaultPart1 + policyDomainDefaultPart2 + policyDomainDefaultPart3;
    }

    /**
     * Sends a GET with device and app identifiers as query parameters. On HTTP 200 it reads the
     * whole body and parses it. An accepted periodic policy is stored without its credential
     * fields; otherwise only fresh geo data is merged into the stored copy. Other status codes do
     * nothing, and any exception is logged and swallowed.
     */
    public static void syncPolicy(String policyKey, String biz) {
        String url = "https://" + getPolicyDomain() + "/policy?policyKey=" + policyKey + "&policyVersion=" + getPolicyVersion() + "&aliyunId=" + Utils.getAliyunUid() + "&ipaAppId=" + Utils.getIpaAppId() + "&deviceId=" + Utils.getDeviceId() + "&sdkVer=" + Version.getVersion();
        if (null != biz) {
            url += "&biz=" + biz;
        }
        Log.i(TAG, "syncPolicy now");
        try {
            HttpURLConnection connection;
            // Stamped before connecting, so a failed or hanging request still waits a full cycle
            // before pullPolicy tries again.
            mLastPolicyPullTime = System.currentTimeMillis();
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setUseCaches(false); // 不缓存内容
            connection.connect();

            int rcode = connection.getResponseCode();
            Log.i(TAG, "syncPolicy code " + rcode);
            if (rcode == 200) {
                InputStream inputStream = connection.getInputStream();
                byte[] buff = new byte[1024 * 10];
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                int len = 0;
                // Reads until read returns -1 at end of stream. The 10 KB buffer only limits the
                // chunk size, not the body size.
                while ((len = inputStream.read(buff)) > 0) {
                    bao.write(buff, 0, len);
                }
                byte[] data = bao.toByteArray();
                String res = new String(data, "utf-8");

                JSONObject jObject = new JSONObject(res);

                // parsePolicy has already applied the credentials to Log by this point, so
                // removing them only affects what is written to disk.
                if (parsePolicy(jObject)) {
                    /* credentials are not written to the stored policy */
                    jObject.remove("slsCred");
                    jObject.remove("slsCredSg");
                    storeBusinessPolicy(jObject);
                } else {
                    // Reached for "none", "once", delete-type actions and rejected policies. After
                    // a delete the stored file is gone, so nothing is merged.
                    updateOldPolicy(jObject);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "syncPolicy exception: " + e.getMessage());
        }
    }

    /**
     * Merges the response's geo block into the stored policy only when it has both country and ISP
     * fields, then rewrites the file. Without a stored policy nothing happens. A JSONException
     * becomes unchecked and is caught by syncPolicy.
     */
    private static void updateOldPolicy(JSONObject jObject) {
        JSONObject geo = jObject.optJSONObject("geo");
        if (null != geo && geo.has("ip_country_en") && geo.has("ip_isp_en")) {
            JSONObject old = getBusinessPolicyJSON();
            if (null != old) {
                try {
                    old.put("geo", geo);
                    storeBusinessPolicy(old);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * The file name carries the current policy key, so policies for different keys never overwrite
     * each other.
     */
    private static void storeBusinessPolicy(JSONObject jObject) {
        String policyKey = Crypto.getPolicyKey();
        Utils.storeJsonObject(jObject, Utils.getStoragePath() + "/.business_policy_" + policyKey);
    }

    /**
     * One probe entry. items holds alternative hosts from a comma-separated target, and the probe
     * settings are copied from the owning Destination.
     */
    private static class Target {
        public ArrayList<String> items = new ArrayList<>();
        public int packetNum;
        public int packetInterval;
        public int packetSize;
        public int packetTimeout;
        public boolean multiPort;
        public boolean enableCallback;
        public String policyContext;
        public int prefer;
        public String protocol;
        public String ipaAid;
        public String reportType;
    }

    /**
     * One destination from the policy JSON, with defaults filled in for every missing probe
     * setting.
     */
    private static class Destination {
        public String siteId;
        public String province;
        public String city;
        public String isp;
        public String osType;
        public int ratio;
        public int interval;
        public int packetNum;
        public int packetInterval;
        public int packetSize;
        public int packetTimeout;
        public boolean intervalPersistent;
        public boolean multiPort;
        public ArrayList<Target> targets = new ArrayList<>();
        public int prefer;
        public String ipaAid;
        public String reportType;

        public Destination(JSONObject destination) {
            siteId = destination.optString("siteId");
            province = destination.optString("province");
            city = destination.optString("city");
            isp = destination.optString("isp");
            osType = destination.optString("osType");
            // Ratio is compared against a 0..999 device bucket in BusinessPolicy, so the default
            // 10 selects about 1.1% of devices.
            ratio = destination.optInt("ratio", 10);
            interval = destination.optInt("interval", 600);//s
            intervalPersistent = destination.optBoolean("intervalPersistent", false);
            packetNum = destination.optInt("packetNum", 10);
            packetSize = destination.optInt("packetSize", 16);
            packetTimeout = destination.optInt("packetTimeout", 2000);
            packetInterval = destination.optInt("packetInterval", 200);
            multiPort = destination.optBoolean("multiPort", true);
            boolean enablePolicyCallback = destination.optBoolean("enablePolicyCallback", false);
            String policyContext = destination.optString("policyContext", null);
            ipaAid = destination.optString("ipaAid");
            reportType = destination.optString("reportType");

            // A value outside the four known strings leaves prefer at 0, which equals PREFER_V4.
            String preferStr = destination.optString("prefer", "preferV4");
            switch (preferStr.toLowerCase()) {
                case "preferv4": {
                    prefer = PREFER_V4;
                    break;
                }
                case "preferv6": {
                    prefer = PREFER_V6;
                    break;
                }
                case "onlyv4": {
                    prefer = ONLY_V4;
                    break;
                }
                case "onlyv6": {
                    prefer = ONLY_V6;
                    break;
                }
            }

            JSONArray target = destination.optJSONArray("target");
            if (null == target) return;
            try {
                for (int i = 0; i < target.length(); ++i) {
                    String items = target.getString(i);
                    String[] pr = items.split("://");
                    if (pr.length < 2) {
                        Log.e(TAG, "parse destination failed, target: " + items);
                        continue;
                    }
                    String protocol = pr[0];
                    String inner = pr[1];

                    // For any http variant the full string, scheme included, is kept as the item
                    // so the URL stays intact. The protocol is reduced to "http" so executeOneTask
                    // can dispatch on it.
                    if (protocol.startsWith("http")) {
                        protocol = "http";
                    } else {
                        items = inner;
                    }
                    // split drops trailing empty strings, so a target body of "," yields no items
                    // and the size check below drops that Target.
                    String[] tag = items.split(",");
                    Target t = new Target();
                    t.multiPort = multiPort;
                    t.protocol = protocol;
                    t.prefer = prefer;
                    t.ipaAid = ipaAid;
                    t.reportType = reportType;
                    t.packetNum = packetNum;
                    t.packetInterval = packetInterval;
                    t.packetSize = packetSize;
                    t.packetTimeout = packetTimeout;
                    t.policyContext = policyContext;
                    t.enableCallback = enablePolicyCallback;
                    for (String value : tag) {
                        t.items.add(value);
                    }
                    if (t.items.size() > 0) targets.add(t);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Periodic policy built from the inner "policy" object. Only destinations that pass every
     * filter are kept, and they are grouped into execute units.
     */
    static class BusinessPolicy {
        public ArrayList<String> whiteList = new ArrayList<>();
        public int version = 0;
        public String traceId;
        public ArrayList<Destination> destinations = new ArrayList<>();
        public boolean switcher;
        public boolean periodicity;
        /**
         * Keyed by interval in seconds, with "_persistent" appended for persistent units; "600"
         * and "600_persistent" are separate units.
         */
        private Map<String, PolicyExecuteUnit> executeMap = new HashMap<>();

        public BusinessPolicy(JSONObject policy) {
            switcher = policy.optString("switcher", "on").equalsIgnoreCase("on");
            periodicity = policy.optBoolean("periodicity", false);
            version = policy.optInt("version", 0);
            // With the switcher off, no destinations are built, so executeBusinessPolicy does
            // nothing.
            if (!switcher) return;

            traceId = policy.optString("traceId", null);
            // 过滤掉不满足条件的政策
            try {
                String deviceId = Utils.getDeviceId();
                int deviceHashCode = deviceId.hashCode();
                // Device bucket in 0..999; for example a hashCode of -12345 gives 12345 % 1000 =
                // 345.
                int randNum = (deviceHashCode < 0 ? -deviceHashCode : deviceHashCode) % 1000;

                boolean inWhiteList = false;
                JSONArray whiteList = policy.optJSONArray("whitelist");
                if (whiteList != null) {
                    for (int i = 0; i < whiteList.length(); i++) {
                        String did = whiteList.getString(i);
                        // A whitelisted device skips the ratio check below for ordinary
                        // destinations. All entries are recorded whether they match or not.
                        if (did.equals(deviceId)) {
                            inWhiteList = true;
                        }
                        this.whiteList.add(did);
                    }
                }

                JSONArray destinations = policy.optJSONArray("destination");
                if (null == destinations) return;
                for (int i = 0; i < destinations.length(); ++i) {
                    JSONObject destination = destinations.getJSONObject(i);
                    // Filter order is tags, then site and region, then sampling. A destination
                    // rejected by any of them is skipped without error.
                    if (!tagFilter(destination))
                        continue;
                    if (!policyFilter(destination)) continue;
                    int policyRatio = destination.optInt("ratio", 10);
                    String aidStr = destination.optString("ipaAid");
                    String reportType = destination.optString("reportType");
                    // Destinations with reportType "system" are sampled on a bucket taken from a
                    // SHA-256 hash of the device id, and the whitelist does not exempt them.
                    if (reportType != null && reportType.equalsIgnoreCase("system")) {
                        try {
                            MessageDigest digest = MessageDigest.getInstance("SHA-256");
                            byte[] hash = digest.digest(deviceId.getBytes(StandardCharsets.UTF_8));
                            int rawHashCode = Arrays.hashCode(hash);
                            if (rawHashCode < 0) rawHashCode = -rawHashCode;
                            randNum = rawHashCode % 1000;
                        } catch (NoSuchAlgorithmException e) {
                            throw new RuntimeException(e);
                        }
                        if (randNum > policyRatio) continue;
                    }
                    // A destination is kept only when bucket <= ratio; with ratio 10, buckets
                    // 0..10 pass, which is 11 of 1000.
                    if (!inWhiteList && randNum > policyRatio) continue;

                    Destination destinationObject = new Destination(destination);
                    // Destinations with no usable targets are dropped entirely and never create an
                    // execute unit.
                    if (destinationObject.targets.size() > 0) {
                        this.destinations.add(destinationObject);

                        /* destinations with the same interval share one execute unit */
                        String key = "" + destinationObject.interval;
                        if (destinationObject.intervalPersistent)
                            key += "_persistent";
                        if (!executeMap.containsKey(key)) {
                            // The first destination with a given key sets the unit's interval and
                            // persistence. Later ones only add their Targets, which keep their own
                            // probe settings.
                            PolicyExecuteUnit executeUnit = new PolicyExecuteUnit(destinationObject);
                            executeUnit.traceId = traceId;
                            executeMap.put(key, executeUnit);
                        } else {
                            executeMap.get(key).addList(destinationObject.targets);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A siteId that is absent or "public" matches everyone. Otherwise it must equal the user's
         * site id, or the country id when no site id is set. Province, city and ISP lists are then
         * checked through compare, and any osType is checked against the fixed value "Android".
         */
        private static boolean policyFilter(JSONObject destination) {
            String siteId = destination.optString("siteId", "public");
            String userSiteId = Utils.getSiteId();
            if (!siteId.equalsIgnoreCase("public")) {
                if (null != userSiteId && !userSiteId.equalsIgnoreCase("")) {
                    if (!userSiteId.equalsIgnoreCase(siteId)) {
                        Log.i(TAG, "policyFilter siteId: " + siteId + ", userSiteId: " + userSiteId);
                        return false;
                    }
                } else {
                    if (!siteId.equalsIgnoreCase(Utils.getCountryId())) {
                        Log.i(TAG, "policyFilter siteId: " + siteId + ", countryId: " + Utils.getCountryId());
                        return false;
                    }
                }
            }
            JSONArray provinceList = destination.optJSONArray("provinceList");
            String userProvince = Utils.getProvinceEn();
            if (!compare(provinceList, userProvince)) {
                Log.i(TAG, "policyFilter province userProvince: " + userProvince);
                return false;
            }

            JSONArray cityList = destination.optJSONArray("cityList");
            String userCity = Utils.getCityEn();
            if (!compare(cityList, userCity)) {
                Log.i(TAG, "policyFilter city userCity: " + userCity);
                return false;
            }

            JSONArray ispList = destination.optJSONArray("ispList");
            String userIsp = Utils.getIspEn();
            if (!compare(ispList, userIsp)) {
                Log.i(TAG, "policyFilter isp userIsp: " + userIsp);
                return false;
            }
            String policyOsType = destination.optString("osType", null);
            String userOsType = "Android";
            if (null != policyOsType && !policyOsType.equalsIgnoreCase("")) {
                if (null != userOsType && !userOsType.equalsIgnoreCase("")) {
                    if (!userOsType.equalsIgnoreCase(policyOsType)) {
                        Log.i(TAG, "policyFilter osType policyOsType vs userOsType: " + policyOsType + " vs " + userOsType);
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * A destination without tags passes. A tagged one needs at least one tag matching a user
         * tag, ignoring case, and always fails when the user has no tags.
         */
        private static boolean tagFilter(JSONObject destination) {
            JSONArray tagList = destination.optJSONArray("tags");
            if (null != tagList && tagList.length() > 0) {
                if (null != mUserTags && mUserTags.length != 0) {
                    boolean exist = false;
                    for (int i = 0 ; i < tagList.length(); ++i) {
                        String tag = tagList.optString(i);
                        for (String userTag : mUserTags) {
                            if (tag.equalsIgnoreCase(userTag)) {
                                exist = true;
                                break;
                            }
                        }
                        if (exist) break;
                    }
                    if (!exist) {
                        Log.i(TAG, "tagFilter: user tags " + String.join(",", mUserTags) + " not match policy tags");
                        return false;
                    }
                } else {
                    Log.i(TAG, "tagFilter: user has none tags");
                    return false;
                }
            }
            return true;
        }

        /**
         * A missing or empty list passes anyone. A non-empty list rejects a null or empty user
         * value and otherwise needs a case-insensitive match.
         */
        private static boolean compare(JSONArray policy, String tag) {
            if (null != policy && policy.length() > 0) {
                if (null != tag && !tag.equalsIgnoreCase("")) {
                    boolean exist = false;
                    for (int i = 0; i < policy.length(); ++i) {
                        String policyTag = policy.optString(i, "");
                        Log.i(TAG, "compare policy: " + policyTag + ", user: " + tag);
                        if (policyTag.equalsIgnoreCase(tag)) {
                            exist = true;
                            break;
                        }
                    }
                    return exist;
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Runs every Target of one interval group in sequence on a background thread, at most once per
     * interval.
     */
    private static class PolicyExecuteUnit {
        /**
         * Wall-clock ms of the last run. Persistent units load it from the persistent config under
         * "<appId>_<interval>", so the wait carries across restarts; other units start at 0 and
         * run on their first execute.
         */
        long lastExecuteTime;
        /**
         * Set by execute and cleared by the worker thread after its last target, so overlapping
         * runs are refused.
         */
        boolean executing;
        int interval;
        boolean intervalPersistent;
        String traceId;
        ArrayList<Target> list = new ArrayList<>();

        public PolicyExecuteUnit(Destination first) {
            interval = first.interval;
            intervalPersistent = first.intervalPersistent;
            if (intervalPersistent) {
                lastExecuteTime = getLastPolicyExecuteTime(Utils.getIpaAppId() + "_" + interval);
                Log.i(TAG, "PolicyExecuteUnit init lastExecuteTime " + lastExecuteTime);
            } else {
                lastExecuteTime = 0;
            }
            executing = false;
            list.addAll(first.targets);
            shuffleList();
        }

        /**
         * Performs as many random pair swaps as there are entries, so the targets do not always
         * run in the same order.
         */
        private void shuffleList() {
            int len = list.size();
            Random r = new Random();
            for (int i = 0; i < len; ++i) {
                int a = r.nextInt(len);
                int b = r.nextInt(len);
                Target swap = list.get(a);
                list.set(a, list.get(b));
                list.set(b, swap);
            }
        }

        /**
         * Null or empty lists are ignored; otherwise the merged list is reshuffled.
         */
        public void addList(ArrayList<Target> list) {
            if (null == list || list.size() == 0) return;
            this.list.addAll(list);
            shuffleList();
        }

        /**
         * Returns at once unless interval seconds have passed and no run is active. For example,
         * with interval 600 and a last run at T, a call at T+300 s does nothing and a call at
         * T+600 s starts a run. Callers have to call it repeatedly; it does not reschedule itself.
         */
        public synchronized void execute() {
            long now = System.currentTimeMillis();
            // If the clock moved backwards, the stored time is pulled back to now, so the wait
            // restarts instead of lasting until the clock catches up.
            if (now < lastExecuteTime) lastExecuteTime = now;
            if (now < lastExecuteTime + interval * 1000) return;
            if (executing) return;
            executing = true;
            // Recorded at start, so the next interval counts from when the run began, not when it
            // ended.
            lastExecuteTime = now;
            if (intervalPersistent)
                saveLastPolicyExecuteTime(Utils.getIpaAppId() + "_" + interval, now);
            if (null != traceId && !traceId.equalsIgnoreCase("")) {
                Log.i(TAG, "run once policy execute unit: " + interval + ", traceId: " + traceId);
            } else {
                Log.i(TAG, "run policy execute unit: " + interval + " with " + (intervalPersistent ? "persistent" : ""));
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    /* spread the targets over the unit interval, clamped to 0.5s..10s */
                    int interval = PolicyExecuteUnit.this.interval * 1000 / list.size();
                    // With 600 s and 4 targets the spacing is 150000 ms, clamped to 10000. With
                    // 2000 targets it is 300 ms, raised to 500.
                    interval = interval < 500 ? 500 : interval;
                    interval = interval > 10 * 1000 ? 10 * 1000 : interval;
                    for (int i = 0; i < list.size(); ++i) {
                        Target target = list.get(i);
                        try {
                            // When a Target has several items, each run probes one of them chosen
                            // at random.
                            String items = target.items.get(0);
                            if (target.items.size() > 1) {
                                Random r = new Random();
                                int index = r.nextInt(target.items.size());
                                items = target.items.get(index);
                            }
                            if (null == traceId || traceId.equalsIgnoreCase(""))
                                Log.i(TAG, "start detect " + items + "(at " + i + ") by protool " + target.protocol + " with interval " + interval);
                            else
                                Log.i(TAG, "start detect " + items + "(at " + i + ") by protool " + target.protocol + " with interval " + interval + " with traceId: " + traceId);
                            JSONObject aid = null;
                            // The extra object is attached only when ipaAid is set and reportType
                            // is "system".
                            if (null != target.ipaAid && !target.ipaAid.equalsIgnoreCase("")
                                    && null != target.reportType && target.reportType.equalsIgnoreCase("system")
                            ) {
                                aid = new JSONObject();
                                aid.put("ipaAid", target.ipaAid);
                                aid.put("reportType", target.reportType);
                            }
                            executeOneTask(target.protocol, items, traceId, target.prefer, target.multiPort, target.packetNum, target.packetInterval, target.packetSize, target.packetTimeout, target.enableCallback, target.policyContext, aid, null);
                            // The sleep follows every target, the last included, so executing
                            // stays true until after the final pause.
                            Thread.sleep(interval);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    executing = false;
                }
            }).start();
        }
    }

    /**
     * Returns true only when a periodic business policy is accepted and replaces mBusinessPolicy,
     * which tells syncPolicy to store it. Geo, credentials, cycle and long-connection hosts are
     * applied first, whatever the action. A missing action or "none" returns false with nothing
     * else changed. "once" runs immediately and returns false, so nothing is stored. Any exception
     * is printed and yields false.
     */
    static boolean parsePolicy(JSONObject policy) {
        try {
            parsePolicyGeo(policy);
            parsePolicy4SlsCred(policy);
            parsePolicyCircle(policy);
            parsePolicyLongConnectionHosts(policy);
            String action = policy.optString("action", null);
            if (null != action && !action.equalsIgnoreCase("none")) {
                if (action.equalsIgnoreCase("once")) {
                    JSONObject oncePolicy = policy.optJSONObject("policy");
                    executeOncePolicy(oncePolicy);
                } else if (action.equalsIgnoreCase("delete") || action.equalsIgnoreCase("stop") || action.equalsIgnoreCase("frozen")) {
                    // delete, stop and frozen all remove the stored policy; frozen also calls the
                    // native freeze.
                    Policy.deletePolicy();
                    if (action.equalsIgnoreCase("frozen")) {
                        setAppFrozen();
                    }
                } else {
                    JSONObject businessPolicy = policy.optJSONObject("policy");
                    if (null == businessPolicy) return false;

                    parsePolicy4Sls(businessPolicy);
                    parsePolicyLongConnection(businessPolicy);

                    // The response nests two levels deep: the outer "policy" holds log and
                    // long-connection settings, and its own "policy" holds the destinations.
                    JSONObject innerBusinessPolicy = businessPolicy.optJSONObject("policy");
                    if (null == innerBusinessPolicy) return false;

                    /* 需要对新类型的policy做检查，如果periodicity为true或者不存在这个字段，则可以接收，其余不接收则直接返回false */
                    if (innerBusinessPolicy.has("periodicity") && !innerBusinessPolicy.optBoolean("periodicity")) {
                        Log.e(TAG, "the policy not once and not periodicity, check policy config");
                        return false;
                    }
                    /* business first */
                    String priority = policy.optString("priority", null);
                    if (null == priority) {
                        mBusinessFirst = false;
                    } else if (priority.equalsIgnoreCase("business")) {
                        mBusinessFirst = true;
                    }
                    mBusinessPolicy = new BusinessPolicy(innerBusinessPolicy);
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each log target is applied only when all three of its fields are non-empty. The domestic and
     * oversea sets are independent.
     */
    private static void parsePolicy4Sls(JSONObject policy) {
        if (null == policy) return;
        String endpoint = policy.optString("slsEndpoint");
        String project = policy.optString("slsProject");
        String logstore = policy.optString("slsLogstore");
        if (!Utils.isEmpty(endpoint) && !Utils.isEmpty(project) && !Utils.isEmpty(logstore)) {
            Log.setSlsInfo(endpoint, project, logstore);
        }

        endpoint = policy.optString("slsOverseaEndpoint");
        project = policy.optString("slsOverseaProject");
        logstore = policy.optString("slsOverseaLogstore");
        if (!Utils.isEmpty(endpoint) && !Utils.isEmpty(project) && !Utils.isEmpty(logstore)) {
            Log.setOverseaSlsInfo(endpoint, project, logstore);
        }
    }

    /**
     * Credentials are pushed to Log whenever present. syncPolicy strips them before storing, so
     * reparsing the stored file does not apply them again.
     */
    private static void parsePolicy4SlsCred(JSONObject policy) {
        if (null == policy) return;
        JSONObject slsCred = policy.optJSONObject("slsCred");
        if (null != slsCred) {
            Log.setSlsCred(slsCred);
        }
        JSONObject slsCredSg = policy.optJSONObject("slsCredSg");
        if (null != slsCredSg) {
            Log.setOverseaCred(slsCredSg);
        }
    }

    /**
     * A once policy is built and run immediately and never cached. Its units are new, so
     * non-persistent ones pass the interval check on this first execute.
     */
    private static void executeOncePolicy(JSONObject policy) {
        if (null == policy) return;
        BusinessPolicy businessPolicy = new BusinessPolicy(policy);
        executeBusinessPolicy(businessPolicy);
    }

    /**
     * Never returns, so the caller must give it its own thread. It checks every 60 s and syncs
     * only when isPullPolicy allows it; with mCircle 600, pulls happen about every 600 to 660 s.
     */
    public static void pullPolicy() {
        while (true) {
            try {
                if (isPullPolicy()) {
                    String policyKey = Crypto.getPolicyKey();
                    if (!Utils.isEmpty(policyKey)) {
                        syncPolicy(policyKey, "");
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "" + e.getMessage());
            }
            try {
                Thread.sleep(60 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cycle changes only when the key is present; a non-numeric value keeps the current cycle.
     */
    private static void parsePolicyCircle(JSONObject policy) {
        if (null == policy) return;
        if (policy.has("circle")) {
            mCircle = policy.optInt("circle", mCircle);
        }
    }

    /**
     * Geo data goes to the connectivity delegate and Utils, and its country id goes to
     * Utils.setCountryId.
     */
    private static void parsePolicyGeo(JSONObject policy) {
        JSONObject geo = policy.optJSONObject("geo");
        if (null == geo) return;

        Channel.ConnectivityManagerDelegate.setIpInfoWithCode("default", geo);
        Utils.setPolicyGeo(geo);
        String countryId = geo.optString("ip_country_id");
        if (null == countryId) return;
        Utils.setCountryId(countryId);
    }

    /**
     * Builds the native long-connection config from the business policy's "longConnection" block.
     * Values it leaves out fall back to the globals taken from the top-level response. The oversea
     * host list replaces the normal one only when it is non-empty and Utils.isOversea() is true.
     * enable defaults to false, and every error is ignored.
     */
    private static void parsePolicyLongConnection(JSONObject policy) {
        try {
            JSONObject longConnection = policy.optJSONObject("longConnection");
            if (null == longConnection) return;
            boolean enable = longConnection.optBoolean("enable", false);
            int port = longConnection.optInt("port", gLongConnectionPort);
            int kaInterval = longConnection.optInt("kaInterval", gLongConnectionKaInterval);
            int timeout = longConnection.optInt("timeout", gLongConnectionTimeout);
            String hosts = gLongConnectionHosts;
            JSONArray hostsJson = longConnection.optJSONArray("hosts");
            JSONArray hostOversea = longConnection.optJSONArray("hostsOversea");
            if (null != hostOversea && hostOversea.length() > 0) {
                if (Utils.isOversea()) {
                    Log.i(TAG, "switch lc config to oversea");
                    hostsJson = hostOversea;
                }
            }
            if (null != hostsJson && hostsJson.length() > 0) {
                StringBuilder longConnectionHosts = new StringBuilder();
                for (int index = 0; index < hostsJson.length(); index++) {
                    longConnectionHosts.append(hostsJson.getString(index));
                    // No comma after the last host, so ["a","b"] becomes "a,b".
                    if (index != hostsJson.length() - 1) longConnectionHosts.append(",");
                }
                hosts = longConnectionHosts.toString();
            }
            setLongConnectionConfig(enable? 1 : 0, hosts, port, kaInterval, timeout, -1);
        } catch (Throwable e) {
        }
    }

    /**
     * Reads the top-level "longConnection" block into the globals. Unlike
     * parsePolicyLongConnection, a missing host list resets the hosts to "" and missing fields
     * reset port, keep-alive and timeout to their defaults rather than keeping earlier values.
     */
    private static void parsePolicyLongConnectionHosts(JSONObject policy) {
        try {
            JSONObject longConnection = policy.optJSONObject("longConnection");
            if (null == longConnection) return;
            JSONArray hostsJson = longConnection.optJSONArray("hosts");
            JSONArray hostsJsonOversea = longConnection.optJSONArray("hostsOversea");
            if (null != hostsJsonOversea && hostsJsonOversea.length() > 0) {
                if (Utils.isOversea()) {
                    Log.i(TAG, "switch lc config to oversea");
                    hostsJson = hostsJsonOversea;
                }
            }
            if (null != hostsJson) {
                StringBuilder longConnectionHosts = new StringBuilder();
                for (int index = 0; index < hostsJson.length(); index++) {
                    longConnectionHosts.append(hostsJson.getString(index));
                    if (index != hostsJson.length() - 1) longConnectionHosts.append(",");
                }
                gLongConnectionHosts = longConnectionHosts.toString();
            } else {
                gLongConnectionHosts = "";
            }
            gLongConnectionPort = longConnection.optInt("port", 10443);
            gLongConnectionKaInterval = longConnection.optInt("kaInterval", 15 * 1000);
            gLongConnectionTimeout = longConnection.optInt("timeout", 5000);
        } catch (Throwable e) {
        }
    }

    /**
     * Runs a single probe described by a JSON string. method and host are required, and missing
     * numbers get fixed defaults. The extra object is built when ipaAid and reportType are both
     * non-empty, whatever reportType is. Errors are logged and never thrown.
     */
    static void handleLongConnectionPolicy(String tr) {
        try {
            JSONObject trJSON = new JSONObject(tr);
            String method = trJSON.optString("method", "");
            String host = trJSON.optString("host", "");

            if (method.equalsIgnoreCase("") || host.equalsIgnoreCase("")) return;

            // A missing traceId gets a random UUID without dashes. A non-empty traceId makes
            // executeOneTask tag the probe as "oncePolicy".
            String traceId = trJSON.optString("traceId", UUID.randomUUID().toString().replace("-", ""));

            int preferInt = trJSON.optInt("prefer", DetectConfig.PROTOCOL_PREFER.PREFER_IPV4.ordinal());
            boolean multiPortInt = trJSON.optBoolean("multiport", false);
            int maxtimes = trJSON.optInt("maxTimes", 10);
            int interval = trJSON.optInt("interval", 500);
            int size = trJSON.optInt("size", 32);
            int timeout = trJSON.optInt("timeout", 2000);
            String ipaAid = trJSON.optString("ipaAid", "");
            String reportType = trJSON.optString("reportType", "");
            JSONObject extraJSON = null;
            if (!ipaAid.equalsIgnoreCase("") && !reportType.equalsIgnoreCase("")) {
                extraJSON = new JSONObject();
                extraJSON.put("ipaAid", ipaAid);
                extraJSON.put("reportType", reportType);
            }

            executeOneTask(method, host, traceId, preferInt, multiPortInt, maxtimes, interval, size, timeout, false, null, extraJSON, null);
        } catch (Throwable e) {
            Log.e(TAG, "handleLongConnectionPolicy exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The auxiliary switch is checked on every call. The done flag is set only when a policy key
     * exists, so calls made before a key is available still try later.
     */
    static void syncPolicyOnce() {
        if (!Diagnosis.auxiliaryPolicy()) {
            Log.w(TAG, "auxiliary turn off");
            return;
        }
        if (hadSyncPolicy) return;
        String policyKey = Crypto.getPolicyKey();
        if (!Utils.isEmpty(policyKey)) {
            syncPolicy(policyKey, "inner");
            hadSyncPolicy = true;
        }
    }

    /**
     * One file holds every persistent unit's timestamp, each under its own key.
     */
    public static void savePersistentConfig(JSONObject jObject) {
        Utils.storeJsonObject(jObject, Utils.getStoragePath() + "/.persistent_config");
    }

    public static JSONObject getPersistentConfig() {
        JSONObject jObject = Utils.readJsonObject(Utils.getStoragePath() + "/.persistent_config");
        return jObject;
    }

    /**
     * Reads the whole file, updates one key and rewrites it. A null or empty key writes to
     * "lastPolicyExecuteTime".
     */
    public static void saveLastPolicyExecuteTime(String key, long time) {
        JSONObject jObject = getPersistentConfig();
        if (null == jObject) jObject = new JSONObject();
        if (null != jObject) {
            try {
                if (null != key && !key.equalsIgnoreCase(""))
                    jObject.put(key, time);
                else
                    jObject.put("lastPolicyExecuteTime", time);
                savePersistentConfig(jObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when the file or key is missing, which lets a persistent unit run on its first
     * execute.
     */
    public static long getLastPolicyExecuteTime(String key) {
        JSONObject jObject = getPersistentConfig();
        if (null != jObject) {
            try {
                Log.d(TAG, "getLastPolicyExecuteTime: \n" + jObject.toString());
                if (null != key && !key.equalsIgnoreCase(""))
                    return jObject.optLong(key, 0);
                else
                    return jObject.optLong("lastPolicyExecuteTime", 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    static boolean isBusinessFirst() {
        return mBusinessFirst;
    }

    static void resetPolicyPullTime() {
        mLastPolicyPullTime = 0;
    }

    /**
     * Pulls only while external network info is enabled. With mCircle 600 and a pull at T ms, this
     * becomes true after T+600000.
     */
    private static boolean isPullPolicy() {
        if (!Utils.isExNetInfoEnable()) return false;
        long now = System.currentTimeMillis();
        return now > mLastPolicyPullTime + mCircle * 1000;
    }

    /**
     * Loads the ".policy" file once and caches it. If the file is missing, it stays null and is
     * read again on the next call.
     */
    static JSONObject getPolicy() {
        if (null == mPolicy) {
            JSONObject cacheObject = Utils.readJsonObject(Utils.getStoragePath() + "/.policy");
            if (null != cacheObject) mPolicy = cacheObject;
        }
        return mPolicy;
    }

    /**
     * Dispatches on the protocol name, ignoring case. Each branch builds its probe config with src
     * "policy" and switches it to "oncePolicy" with taskId set when traceId is non-empty.
     * maxTimes, interval, size and timeout are passed only where a probe type accepts them.
     */
    static void executeOneTask(String protocol, String items, String traceId, int preferInt, boolean multiPortInt, int maxTimes, int interval, int size, int timeout, boolean policyCallback, String policyContext, Object extra, DetectCallback detectCallback) {
        String[] tag;
        switch (protocol.toLowerCase()) {
            case "tcpping":
            case "tcp": {
                String[] ipports;
                String payload;
                String hostStr;
                int port;
                // A bracketed IPv6 form such as "[::1]:443|abc" splits into "", "::1" and
                // "443|abc", giving host ::1, port 443 and payload "abc". Fewer than three parts
                // skips the probe.
                if (items.startsWith("[")) {
                    ipports = items.split("\\[|\\]\\:");
                    if (ipports.length < 3) return;
                    hostStr = ipports[1];
                    String[] portpayload = ipports[2].split("\\|");
                    port = Integer.parseInt(portpayload[0]);
                    payload = portpayload.length > 1 ? portpayload[1] : "";
                } else {
                    // "host:80|data" gives host, port 80 and payload "data". An item without a
                    // colon or with a non-numeric port throws, and the callers shown catch that.
                    tag = items.split(":");
                    hostStr = tag[0];
                    String[] portpayload = tag[1].split("\\|");
                    port = Integer.parseInt(portpayload[0]);
                    payload = portpayload.length > 1 ? portpayload[1] : "";
                }
                TcpPingConfig tcpping = new TcpPingConfig(null, hostStr, port, maxTimes, timeout, detectCallback, extra);
                tcpping.prefer = preferInt;
                tcpping.src = "policy";
                tcpping.interval = interval;
                tcpping.setPayload(payload);
                tcpping.enablePolicyCallback = policyCallback;
                tcpping.policyContext = policyContext;
                if (null != traceId && !traceId.equalsIgnoreCase("")) {
                    tcpping.taskId = traceId;
                    tcpping.src = "oncePolicy";
                }
                tcpping.setMultiplePortsDetect(multiPortInt);
                Diagnosis.startTcpPing(tcpping);
                break;
            }
            case "httpping":
            case "http": {
                HttpConfig httping = new HttpConfig(null, items, null, detectCallback, extra);
                httping.prefer = preferInt;
                httping.src = "policy";
                httping.enablePolicyCallback = policyCallback;
                httping.policyContext = policyContext;
                if (null != traceId && !traceId.equalsIgnoreCase("")) {
                    httping.taskId = traceId;
                    httping.src = "oncePolicy";
                }
                httping.setMultiplePortsDetect(multiPortInt);
                Diagnosis.startHttpPing(httping);
                break;
            }
            case "quic":
            case "udp": {
                String[] ipports;
                String payload;
                String hostStr;
                int port;
                if (items.startsWith("[")) {
                    ipports = items.split("\\[|\\]\\:");
                    if (ipports.length < 3) return;
                    hostStr = ipports[1];
                    String[] portpayload = ipports[2].split("\\|");
                    port = Integer.parseInt(portpayload[0]);
                    // Text after "|" becomes a payload only for udp; quic ignores it.
                    payload = (protocol.toLowerCase().equalsIgnoreCase("udp") && portpayload.length > 1) ? portpayload[1] : "";
                } else {
                    tag = items.split(":");
                    hostStr = tag[0];
                    String[] portpayload = tag[1].split("\\|");
                    port = Integer.parseInt(portpayload[0]);
                    payload = (protocol.toLowerCase().equalsIgnoreCase("udp") && portpayload.length > 1) ? portpayload[1] : "";
                }
                DetectConfig cfg = null;
                if (protocol.equalsIgnoreCase("udp")) {
                    cfg = new UdpDetectConfig(null, hostStr, port, payload, maxTimes, timeout, detectCallback, extra);
                } else if (protocol.equalsIgnoreCase("quic")) {
                    cfg = new QuicDetectConfig(null, hostStr, port, maxTimes, timeout, detectCallback, extra);
                }
                cfg.prefer = preferInt;
                cfg.src = "policy";
                cfg.interval = interval;
                cfg.enablePolicyCallback = policyCallback;
                cfg.policyContext = policyContext;
                if (null != traceId && !traceId.equalsIgnoreCase("")) {
                    cfg.taskId = traceId;
                    cfg.src = "oncePolicy";
                }
                cfg.setMultiplePortsDetect(multiPortInt);
                if (protocol.equalsIgnoreCase("udp")) {
                    Diagnosis.startUdpDetect((UdpDetectConfig) cfg);
                } else if (protocol.equalsIgnoreCase("quic")) {
                    Diagnosis.startQuicDetect((QuicDetectConfig) cfg);
                }
                break;
            }
            case "dnsa":
            case "dns":
            case "dnsaaaa": {
                // "dnsaaaa" queries AAAA records; "dns" and "dnsa" query A records.
                String query = protocol.equalsIgnoreCase("dnsaaaa") ? "AAAA" : "A";
                DnsConfig dns = new DnsConfig(null, null, items, query, timeout, detectCallback, extra);
                dns.prefer = preferInt;
                dns.src = "policy";
                dns.enablePolicyCallback = policyCallback;
                dns.policyContext = policyContext;
                if (null != traceId && !traceId.equalsIgnoreCase("")) {
                    dns.taskId = traceId;
                    dns.src = "oncePolicy";
                }
                dns.setMultiplePortsDetect(multiPortInt);
                Diagnosis.startDns(dns);
                break;
            }
            case "ping": {
                PingConfig ping = new PingConfig(null, items, size, maxTimes, timeout, detectCallback, extra);
                ping.prefer = preferInt;
                ping.src = "policy";
                ping.interval = interval;
                ping.enablePolicyCallback = policyCallback;
                ping.policyContext = policyContext;
                if (null != traceId && !traceId.equalsIgnoreCase("")) {
                    ping.taskId = traceId;
                    ping.src = "oncePolicy";
                }
                ping.setMultiplePortsDetect(multiPortInt);
                Diagnosis.startPing(ping);
                break;
            }
            case "mtr": {
                MtrConfig mtr = new MtrConfig(null, items, 30, 1, maxTimes, timeout, detectCallback, extra);
                mtr.prefer = preferInt;
                mtr.src = "policy";
                mtr.interval = interval;
                mtr.enablePolicyCallback = policyCallback;
                mtr.policyContext = policyContext;
                if (null != traceId && !traceId.equalsIgnoreCase("")) {
                    mtr.taskId = traceId;
                    mtr.src = "oncePolicy";
                }
                mtr.setMultiplePortsDetect(multiPortInt);
                Diagnosis.startMtr(mtr);
                break;
            }
            // Unknown protocols are only logged and no probe is started.
            default: {
                Log.e(TAG, "executeOneTask protocol: " + protocol + " no recognize");
                break;
            }
        }
    }

    /**
     * An empty tag is rejected; otherwise the work runs on a new thread, so the callback fires off
     * the caller's thread.
     */
    static void detectWithTag(final String tag, final Object object, final TagDetectCallback callback) {
        if (null == tag || tag.equalsIgnoreCase("")) {
            Log.w(TAG, "detectWithTag tag is empty, stop");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                detectWithTagInner(tag, object, callback);
            }
        }).start();
    }

    /**
     * Works from the raw stored JSON rather than the cached BusinessPolicy, so user tags,
     * whitelist and ratio sampling are not applied. Only policyFilter and a match with the given
     * tag decide. It probes every item of every matching target, not one random item, and each
     * result reaches the callback with the original tag and object.
     */
    private static void detectWithTagInner(final String tag, final Object object, final TagDetectCallback callback) {
        try {
            JSONObject businessPolicy = Policy.getBusinessPolicyJSON();
            if (null == businessPolicy) return;
            JSONObject policy = businessPolicy.optJSONObject("policy");
            if (null == policy) return;
            JSONObject innerPolicy = policy.optJSONObject("policy");
            if (null == innerPolicy) return;
            JSONArray destinations = innerPolicy.optJSONArray("destination");
            if (null == destinations) return;
            for (int i = 0; i < destinations.length(); ++i) {
                JSONObject destination = destinations.getJSONObject(i);
                if (!BusinessPolicy.policyFilter(destination)) continue;
                JSONArray tagList = destination.optJSONArray("tags");
                if (null == tagList || tagList.length() == 0) continue;
                boolean exist = false;
                for (int j = 0; j < tagList.length(); ++j) {
                    String itemTag = tagList.optString(j);
                    if (null != itemTag && itemTag.equalsIgnoreCase(tag)) {
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    // Each probe gets the requested tag as "ipaTag" in its extra object.
                    JSONObject extraObject = new JSONObject();
                    extraObject.put("ipaTag", tag);
                    Destination dest = new Destination(destination);
                    if (dest.targets.size() > 0) {
                        for (Target target : dest.targets) {
                            for (String item : target.items) {
                                Policy.executeOneTask(target.protocol, item, null, target.prefer, target.multiPort, target.packetNum, target.packetInterval, target.packetSize, target.packetTimeout, false, null, extraObject, new DetectCallback() {
                                    @Override
                                    public int complete(Object obj, String resultStr) {
                                        callback.complete(tag, object, resultStr);
                                        return 0;
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "detectWithTag" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Asks every unit to execute; each unit decides on its own whether its interval has passed.
     * Off switches and empty policies return without touching the units.
     */
    public static void executeBusinessPolicy(Policy.BusinessPolicy pl) {
        if (!pl.switcher) return;
        if (pl.destinations.size() <= 0) return;
        for (String key : pl.executeMap.keySet()) {
            pl.executeMap.get(key).execute();
        }
    }

    /**
     * Native entry points; setLongConnectionConfig and setAppFrozen are called from the parse
     * paths above.
     */
    public static native int appValid();
    private static native void updateSlsAkSk(String aliyunId, String info);
    private static native void setLongConnectionConfig(int enable, String hosts, int port, int kaInterval, int timeout, long duration);
    private static native void setAppFrozen();
}
