/*
 * Product-list result: BaseEntity plus a list of ProductsBean entries, each with its own ID, game
 * product ID, store product ID, name, description, price and currency code. The list has a getter
 * but no setter here, so it stays null until something fills the field.
 */
package com.taltator.norravia.plugins.pay.model;

import com.taltator.norravia.core.model.BaseEntity;

import java.util.ArrayList;

public class GetProductsEntity extends BaseEntity {
    private ArrayList<ProductsBean> List;

    /**
     * Named getProducts though the field is List; it hands back the list itself, not a copy, so
     * changes made through it change this entity.
     */
    public ArrayList<ProductsBean> getProducts() {
        return List;
    }

    public static class ProductsBean {
        private String ID;

        private String GameProductID;

        private String StoreProductID;

        private String Name;

        private String Desc;

        /**
         * A double paired with CurrencyCode; nothing here rounds or converts it.
         */
        private double Price;

        private String CurrencyCode;

        /**
         * getProductId and setProductId read and write the ID field, not a field named ProductId.
         */
        public String getProductId() {
            return ID;
        }

        public String getGameProductID() {
            return GameProductID;
        }

        public String getStoreProductId() {
            return StoreProductID;
        }

        public String getName() {
            return Name;
        }

        public String getDescription() {
            return Desc;
        }

        public double getPrice() {
            return Price;
        }

        public String getCurrencyCode() {
            return CurrencyCode;
        }

        public void setProductId(final String productId) {
            ID = productId;
        }

        public void setGameProductID(final String gameProductID) {
            GameProductID = gameProductID;
        }

        public void setStoreProductId(final String storeProductId) {
            StoreProductID = storeProductId;
        }

        public void setName(final String name) {
            Name = name;
        }

        public void setDescription(final String desc) {
            Desc = desc;
        }

        public void setPrice(final double price) {
            Price = price;
        }

        public void setCurrencyCode(final String currencyCode) {
            CurrencyCode = currencyCode;
        }
    }
}
