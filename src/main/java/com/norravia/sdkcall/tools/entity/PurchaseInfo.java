/*
 * Pairs a developer order id with extra data for one purchase, and can render such a pair as JSON.
 */
package com.norravia.sdkcall.tools.entity;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;

public class PurchaseInfo {
    /**
     * {"EXTRADATA":"xxx","ORDERID":"xxx"}
     */

    private String EXTRADATA;
    private String ORDERID;

    /**
     * Takes the order id first and the extra data second, the reverse of the field order.
     */
    public PurchaseInfo(String ORDERID, String EXTRADATA) {
        this.ORDERID = ORDERID;
        this.EXTRADATA = EXTRADATA;
    }

    public String getDevelopExtraData() {
        return EXTRADATA;
    }

    public void setDevelopExtraData(String EXTRADATA) {
        this.EXTRADATA = EXTRADATA;
    }

    public String getDevelopOrderId() {
        return ORDERID;
    }

    public void setDevelopOrderId(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    @Override
    public String toString() {
        return "PurchaseInfo{" +
                "EXTRADATA='" + EXTRADATA + '\'' +
                ", ORDERID='" + ORDERID + '\'' +
                '}';
    }

    /**
     * Serializes the passed object, not this one, through NorraViaUtils.getInstance().getGs(). So
     * x.getPurchaseInfo(y) returns y's JSON.
     */
    public String getPurchaseInfo(PurchaseInfo info) {
        return NorraViaUtils.getInstance().getGs().toJson(info);
    }

}
