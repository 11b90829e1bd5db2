/*
 * Bundles an Account with Randstr and Ticket strings for one request; all three start null, and
 * nothing here checks that they are filled together.
 */
package com.taltator.norravia.core.model;

public class TaltatorCodeReq {
    private String Account;
    private String Randstr;
    private String Ticket;

    public String getAccount() {
        return Account;
    }

    public String getRandstr() {
        return Randstr;
    }

    public String getTicket() {
        return Ticket;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public void setRandstr(String randstr) {
        Randstr = randstr;
    }

    public void setTicket(String ticket) {
        Ticket = ticket;
    }
}
