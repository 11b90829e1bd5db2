/*
 * Holds three strings, Randstr, Ticket and Type, each null until set; Randstr and Ticket match
 * CaptchaEntity's randstr and ticket apart from the capital first letter.
 */
package com.taltator.norravia.core.model;

public class ChangeEmailCodeReq {

    private String Randstr;
    private String Ticket;
    private String Type;

    public String getRandstr() {
        return Randstr;
    }

    public String getTicket() {
        return Ticket;
    }

    public String getType() {
        return Type;
    }

    public void setRandstr(String Randstr) {
        this.Randstr = Randstr;
    }

    public void setTicket(String Ticket) {
        this.Ticket = Ticket;
    }

    public void setType(String Type) {
        this.Type = Type;
    }
}
