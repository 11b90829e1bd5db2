/*
 * Request with one Code string; the field has package-private access.
 */
package com.taltator.norravia.core.model;

public class PGSOauthReq {
    String Code;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
