/*
 * Carries a list of type strings and defines a set of string constants; nothing in this class
 * checks that the Type entries match any of these constants.
 */
package com.taltator.norravia.core.model;

import java.util.List;

public class AgreementReq {
    public static final String PRIVACY_AGREEMENT = "privacy_agreement";

    public static final String PERSONAL_INFORMATION_HANDLING_POLICY = "personal_information_handling_policy";

    public static final String USER_AGREEMENT = "user_agreement";

    public static final String REFUND_AGREEMENT = "refund_agreement";

    public static final String FUND_SETTLEMENT_ALGORITHM = "fund_settlement_algorithm";

    public static final String CREDIT_INVESTIGATION = "credit_investigation";

    public static final String SPECIFIC_COMMERCIAL_TRANSACTION_ACT = "specific_commercial_transaction_act";

    public static final String MINORS_SHOP_AGREEMENT = "minors_shop_agreement";

    public static final String AGREEMENT_VERSION = "agreement_version";

    public static final String AGREEMENT_TYPE = "agreement_type";

    /**
     * The other constants' values are lowercase forms of their names, but this value is written in
     * uppercase.
     */
    public static final String IS_BACK = "IS_BACK";

    /**
     * Null until setType is called; the setter keeps the caller's own list, so later changes to
     * that list show through getType.
     */
    private List<String> Type;

    public List<String> getType() {
        return Type;
    }

    public void setType(List<String> type) {
        Type = type;
    }
}
