package com.onestore.iap.api;

/** Stand-in for ONE store IAP's product kinds (the project sells managed in-app items). */
public final class IapEnum {
    public enum ProductType {
        IN_APP("inapp");

        private final String type;

        ProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private IapEnum() {
    }
}
