package com.amazon.device.iap.model;

/** Stand-in for an Amazon product; the price is the currency symbol followed by the amount. */
public final class Product {
    private final String sku;
    private final String title;
    private final String price;

    public Product(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "Product{" + sku + ", " + title + ", " + price + "}";
    }
}
