/*
 * Holds the account, token and UID returned by the get-auth call, which AuthService reads to build
 * a ThirdAuthBean. The fields keep short capitalised names, while their accessors add a Taltator
 * prefix.
 */
package com.taltator.norravia.core.plugins.third.email.auth;

public class TaltatorAuthEntity {

    private String Account;
    private String Token;
    private String UID;

    public String getTaltatorAccount() {
        return Account;
    }

    public String getTaltatorToken() {
        return Token;
    }

    public String getTaltatorUID() {
        return UID;
    }

    public void setTaltatorAccount(String taltatorAccount) {
        this.Account = taltatorAccount;
    }

    public void setTaltatorToken(String token) {
        this.Token = token;
    }

    public void setTaltatorUID(String UID) {
        this.UID = UID;
    }
}
