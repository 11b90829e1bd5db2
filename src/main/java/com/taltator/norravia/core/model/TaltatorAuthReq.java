/*
 * Pairs an Account with a Code; both start null, and each setter replaces the stored value without
 * checks.
 */
package com.taltator.norravia.core.model;

public class TaltatorAuthReq {

    private String Account;
    private String Code;

    public String getAccount() {
        return Account;
    }

    public String getCode() {
        return Code;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }
}
