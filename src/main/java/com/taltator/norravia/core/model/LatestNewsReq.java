/*
 * Request with one int flag, ReceiveLatestUpdate, which is 0 until set; no range is enforced.
 */
package com.taltator.norravia.core.model;

public class LatestNewsReq {

    private int ReceiveLatestUpdate;

    public int getReceiveLatestUpdate() {
        return ReceiveLatestUpdate;
    }

    public void setReceiveLatestUpdate(int ReceiveLatestUpdate) {
        this.ReceiveLatestUpdate = ReceiveLatestUpdate;
    }
}
