package com.samsung.android.sdk.iap.lib.helper;

/** Stand-in for Samsung IAP's constants (the operation modes the project sets). */
public final class HelperDefine {
    public enum OperationMode {
        OPERATION_MODE_TEST, OPERATION_MODE_PRODUCTION
    }

    private HelperDefine() {
    }
}
