/*
 * Holds one store purchase as it travels from a billing callback through the rest of the pay flow.
 * It keeps the raw platform object of type T, the product id, the signature and original-JSON
 * strings, a purchase state, and the server and user context (area, pid, uid, token, host,
 * channel) taken when it was built. The constructor sets every field once. There are no setters,
 * so the getters return exactly what was passed in. toString turns all of it into a JSON-shaped
 * string for logging.
 */
package com.taltator.norravia.plugins.pay;

/**
 * 收口Google PurchaseState
 * <p>
 */
public class SdkPurchase<T> {
    private T mPlatformPurchase;
    private String mPayload;
    //校验签名用的
    private String signature;
    //校验用的原始字符串
    private String mOrgJson;

    //Google 状态 0 UNSPECIFIED_STATE 1 PURCHASED 2 PENDING
    private int purchaseState;
    //充值产品id
    private String mSku;
    //区服id
    private String mArea;
    //pid
    private String mPid;
    //uid
    private String mUid;
    //域名
    private String mHost;
    //渠道
    private String mChannel;
    //认证
    private String mToken;

    /**
     * Arguments come in this order: area, pid, channel, uid, token, host, then platform object,
     * sku, payload, signature, original JSON and state. This is not the order the fields are
     * declared in, and most of the arguments are Strings, so two swapped arguments still compile.
     * The Amazon helper puts the receipt id in the signature slot and the Amazon user id in the
     * original-JSON slot.
     */
    public SdkPurchase(String mArea, String mPid, String mChannel, String mUid, String mToken, String mHost, T mPlatformPurchase, String mSku, String mPayload, String signature, String orgJson, int purchaseState) {
        this.mArea = mArea;
        this.mPid = mPid;
        this.mUid = mUid;
        this.mToken = mToken;
        this.mHost = mHost;
        this.mChannel = mChannel;
        this.mPlatformPurchase = mPlatformPurchase;
        this.mSku = mSku;
        this.mPayload = mPayload;
        this.signature = signature;
        this.mOrgJson = orgJson;
        this.purchaseState = purchaseState;
    }

    public T getPlatformPurchase() {
        return mPlatformPurchase;
    }

    public String getPayload() {
        return mPayload;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return mOrgJson;
    }

    /**
     * Returns the int exactly as it was passed in, with no range check. Callers compare it against
     * the PurchaseState constants.
     */
    public int getPurchaseState() {
        return purchaseState;
    }

    public String getSku() {
        return mSku;
    }

    public String getmPid() {
        return mPid;
    }

    public String getmUid() {
        return mUid;
    }

    public String getmToken() {
        return mToken;
    }

    public String getmHost() {
        return mHost;
    }

    public String getmChannel() {
        return mChannel;
    }

    public String getmArea() {
        return mArea;
    }

    @Override
    public String toString() {
        // Builds the string by plain concatenation. String fields are wrapped in quotes without
        // escaping, the platform object goes in unquoted through its own toString, and the state
        // is quoted, so state 1 renders as "purchaseState":"1".
        return "{\"SdkPurchase\":{" +
                "\"mPlatformPurchase\":" + mPlatformPurchase +
                ", \"mPayload\":\"" + mPayload + "\"" +
                ", \"signature\":\"" + signature + "\"" +
                ", \"mOrgJson\":\"" + mOrgJson + "\"" +
                ", \"purchaseState\":\"" + purchaseState + "\"" +
                ", \"mSku\":\"" + mSku + "\"" +
                ", \"mArea\":\"" + mArea + "\"" +
                ", \"mPid\":\"" + mPid + "\"" +
                ", \"mUid\":\"" + mUid + "\"" +
                ", \"mHost\":\"" + mHost + "\"" +
                ", \"mChannel\":\"" + mChannel + "\"" +
                ", \"mToken\":\"" + mToken + "\"" +
                "}}";
    }

    /**
     * The values match the Google states listed on the purchaseState field. Both places in
     * AmazonPayHelp that build a purchase pass PURCHASED.
     */
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }


}
