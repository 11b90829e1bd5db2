/*
 * Extends LoginReq with a captcha DTO and an int CheckAccount value, which is 0 until set.
 */
package com.taltator.norravia.core.model;

public class LoginThirdReq extends LoginReq{
    /**
     * Holds a GeetestReq.GeetestDTO directly rather than the GeetestReq wrapper, and is null until
     * set.
     */
    private GeetestReq.GeetestDTO Geetest;

    private int CheckAccount;

    public int getCheckAccount() {
        return CheckAccount;
    }

    public GeetestReq.GeetestDTO getGeetest() {
        return Geetest;
    }

    public void setCheckAccount(int checkAccount) {
        CheckAccount = checkAccount;
    }

    public void setGeetest(GeetestReq.GeetestDTO geetest) {
        Geetest = geetest;
    }
}
