/*
 * Holds a product catalogue as a list of ProductsBean entries, each with a store product id, game
 * product id, entry id, name, description, price and currency code. The class extends BaseEntity
 * and has only the default constructor, so values reach the fields through the setters or a mapper
 * that writes fields directly.
 */
package com.taltator.norravia.core.model.gmo;

import com.taltator.norravia.core.model.BaseEntity;

import java.util.ArrayList;

public class GetProductsEntity extends BaseEntity {

    /**
     * Stays null until populated, and getProducts returns this same list rather than a copy, so a
     * caller that adds or removes entries changes the entity's own list.
     */
    private ArrayList<ProductsBean> List;

    public ArrayList<ProductsBean> getProducts() {
        return List;
    }

    public static class ProductsBean {

        /**
         * Accessor names differ from some field names (getDescription reads Desc, getProductId
         * reads ID), so code that keys on field names and code that keys on bean properties see
         * different names.
         */
        private String CurrencyCode;
        private String Desc;
        private String GameProductID;
        private String Name;
        /**
         * Primitive, so an entry whose price was never set reads 0.0 rather than null.
         */
        private double Price;
        private String ID;
        private String StoreProductID;

        public String getCurrencyCode() {
            return CurrencyCode;
        }

        public String getDescription() {
            return Desc;
        }

        public String getGameProductID() {
            return GameProductID;
        }

        public String getName() {
            return Name;
        }

        public double getPrice() {
            return Price;
        }

        public String getProductId() {
            return ID;
        }

        public String getStoreProductId() {
            return StoreProductID;
        }

        public void setCurrencyCode(String currencyCode) {
            CurrencyCode = currencyCode;
        }

        public void setDescription(String description) {
            Desc = description;
        }

        public void setGameProductID(String gameProductID) {
            GameProductID = gameProductID;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setPrice(double price) {
            Price = price;
        }

        public void setProductId(String productId) {
            ID = productId;
        }

        public void setStoreProductId(String storeProductId) {
            StoreProductID = storeProductId;
        }
    }
}
