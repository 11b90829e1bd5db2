/*
 * Request body carrying a single store name, set and read through a plain getter and setter.
 */
package com.taltator.norravia.core.model.gmo;

public class GetProductsReq {

    private String StoreName;

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }
}
