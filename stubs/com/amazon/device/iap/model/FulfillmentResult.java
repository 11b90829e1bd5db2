package com.amazon.device.iap.model;

/** Stand-in for Amazon IAP's fulfilment answers (the one the project sends). */
public enum FulfillmentResult {
    FULFILLED
}
