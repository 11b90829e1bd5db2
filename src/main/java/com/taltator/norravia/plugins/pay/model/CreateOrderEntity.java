/*
 * Create-order result: BaseEntity plus one nested OrderEntity with the new order's ID, store
 * product ID, store name, extra game data and creation time. Both classes have only plain getters
 * and setters with no checks, so an absent order stays null.
 */
package com.taltator.norravia.plugins.pay.model;

import com.taltator.norravia.core.model.BaseEntity;

public class CreateOrderEntity extends BaseEntity {

    private OrderEntity Order;

    public OrderEntity getOrder() {
        return Order;
    }

    public void setOrder(final OrderEntity order) {
        Order = order;
    }

    /**
     * A plain field holder whose setters accept any value, including null strings.
     */
    public static class OrderEntity {

        private String ID;

        private String StoreProductID;

        private String StoreName;

        private String GameExtraData;

        /**
         * Kept as a raw long with no unit fixed here; it stays 0 if never set.
         */
        private long CreatedAt;


        public String getID() {
            return ID;
        }

        public String getStoreProductID() {
            return StoreProductID;
        }

        public String getStoreName() {
            return StoreName;
        }

        public String getGameExtraData() {
            return GameExtraData;
        }

        public long getCreatedAt() {
            return CreatedAt;
        }

        public void setID(final String ID) {
            this.ID = ID;
        }

        public void setStoreProductID(final String storeProductID) {
            StoreProductID = storeProductID;
        }

        public void setStoreName(final String storeName) {
            StoreName = storeName;
        }

        public void setGameExtraData(final String gameExtraData) {
            GameExtraData = gameExtraData;
        }

        public void setCreatedAt(final long createdAt) {
            CreatedAt = createdAt;
        }
    }
}
