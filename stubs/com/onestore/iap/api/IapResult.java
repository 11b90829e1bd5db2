package com.onestore.iap.api;

/** Stand-in for ONE store IAP's result codes (the ones the project tells apart). */
public enum IapResult {
    RESULT_OK(0, "success"),
    RESULT_USER_CANCELED(1, "user canceled"),
    RESULT_SERVICE_UNAVAILABLE(2, "service unavailable"),
    RESULT_BILLING_UNAVAILABLE(3, "billing unavailable"),
    RESULT_ITEM_UNAVAILABLE(4, "item unavailable"),
    RESULT_DEVELOPER_ERROR(5, "developer error"),
    RESULT_ERROR(6, "error"),
    RESULT_ITEM_ALREADY_OWNED(7, "item already owned"),
    RESULT_ITEM_NOT_OWNED(8, "item not owned"),
    RESULT_FAIL(9, "payment failed"),
    RESULT_NEED_LOGIN(10, "login needed"),
    RESULT_NEED_UPDATE(11, "update needed"),
    RESULT_SECURITY_ERROR(12, "security error"),
    IAP_ERROR_DATA_PARSING(1001, "data parsing error"),
    IAP_ERROR_SIGNATURE_VERIFICATION(1002, "signature verification error"),
    IAP_ERROR_ILLEGAL_ARGUMENT(1003, "illegal argument"),
    IAP_ERROR_UNDEFINED_CODE(1004, "undefined code"),
    IAP_ERROR_SIGNATURE_NOT_VALIDATION(1005, "signature not validated");

    private final int code;
    private final String description;

    IapResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public static IapResult getResult(int code) {
        for (IapResult r : values()) {
            if (r.code == code) {
                return r;
            }
        }
        return IAP_ERROR_UNDEFINED_CODE;
    }
}
