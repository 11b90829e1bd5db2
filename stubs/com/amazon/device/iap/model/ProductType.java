package com.amazon.device.iap.model;

/** Stand-in for Amazon IAP's product kinds (the project sells consumables). */
public enum ProductType {
    CONSUMABLE
}
