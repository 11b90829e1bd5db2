package com.onestore.iap.api;

/** Stand-in for a ONE store product as the stand-in store lists it (price in won, digits only). */
public class ProductDetail {
    private final String productId;
    private final String title;
    private final String price;

    public ProductDetail(String productId, String title, String price) {
        this.productId = productId;
        this.title = title;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "ProductDetail{" + productId + ", " + title + ", " + price + "}";
    }
}
