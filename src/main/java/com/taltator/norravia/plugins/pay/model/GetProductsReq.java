/*
 * Request for the product list, naming only the store to query.
 */
package com.taltator.norravia.plugins.pay.model;

public class GetProductsReq {


    private String StoreName;

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }
}
