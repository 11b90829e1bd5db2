package com.norravia.sdkcall.tools.entity;

import java.util.List;

/**
 * pay/getProducts 的响应
 */
public class ProductBeans {
    private int result;
    private List<ProductsBean> products;

    public int getResult() {
        return result;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    @Override
    public String toString() {
        return "ProductBeans{result=" + result + ", products=" + products + "}";
    }

    public static class ProductsBean {
        private String productId;
        private String storeProductId;
        private String storeId;
        private String price;
        /** ISO 4217 数字代码: USD 840, JPY 392, CNY 156, KRW 410 */
        private int currencyCode;

        public String getProductId() {
            return productId;
        }

        public String getStoreProductId() {
            return storeProductId;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getPrice() {
            return price;
        }

        public int getCurrencyCode() {
            return currencyCode;
        }

        @Override
        public String toString() {
            return "{productId='" + productId + "', storeProductId='" + storeProductId + "', storeId='" + storeId
                    + "', price=" + price + ", currencyCode=" + currencyCode + "}";
        }
    }
}
