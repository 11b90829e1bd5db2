/*
 * Holds agreement text as a list of string pieces and joins them into one string on request.
 */
package com.taltator.norravia.core.model;

import java.util.List;

public class OtherAgreementEntity {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    // Joins all parts of the agreement text into one string
    public String getUserAgreement(){
        StringBuilder mUserAgreementStr = new StringBuilder();

        // Pieces are appended in list order with no separator, so ["ab", "cd"] gives "abcd" and an
        // empty list gives ""; a null list makes this loop throw a NullPointerException.
        for (String s : getData()) {
            mUserAgreementStr.append(s);
        }
        return mUserAgreementStr.toString();
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
