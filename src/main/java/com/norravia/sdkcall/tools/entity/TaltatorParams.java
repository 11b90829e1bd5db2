/*
 * Carries a Taltator sign-in result: an int status plus uid, token and account strings. All are
 * unchecked and stay 0 or null until set.
 */
package com.norravia.sdkcall.tools.entity;

public class TaltatorParams {
    /**
     * result : 0
     * taltator_uid : aaa
     * taltator_token : bbb
     * taltator_account : ccc
     */

    private int result;
    private String taltator_uid;
    private String taltator_token;
    private String taltator_account;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getTaltator_uid() {
        return taltator_uid;
    }

    public void setTaltator_uid(String taltator_uid) {
        this.taltator_uid = taltator_uid;
    }

    public String getTaltator_token() {
        return taltator_token;
    }

    public void setTaltator_token(String taltator_token) {
        this.taltator_token = taltator_token;
    }

    public String getTaltator_account() {
        return taltator_account;
    }

    public void setTaltator_account(String taltator_account) {
        this.taltator_account = taltator_account;
    }

    @Override
    public String toString() {
        // Renders the fields under a wrapper key that is not the class name, so code that parses
        // this output must look for that literal key. Each value, the int included, sits in
        // quotes, and the token is printed in plain text.
        return "{" +
                "\"YostarParams\":{" +
                "\"result\":\"" + result +
                "\", \"taltator_uid\":\"" + taltator_uid +
                "\", \"taltator_token\":\"" + taltator_token +
                "\", \"taltator_account\":\"" + taltator_account +
                "\"}}";
    }
}
