/*
 * Serializable holder for three version strings, each of which is null until its setter runs.
 */
package com.taltator.norravia.core.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and any change
 * to its members changes that value.
 */
public class AgreementVersion implements Serializable {
    /**
     * 隐私协议版本
     */
    private String pri;

    /**
     * 用户协议版本
     */
    private String user;

    /**
     * 征信版本
     */
    private String credit;

    public String getCredit() {
        return credit;
    }

    public String getPri() {
        return pri;
    }

    public String getUser() {
        return user;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setPri(String pri) {
        this.pri = pri;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
