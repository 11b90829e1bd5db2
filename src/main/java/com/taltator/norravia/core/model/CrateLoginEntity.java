/*
 * Holds a login result: the constructor sets result, uid, token and the isNew flag, and there are
 * no setters, so the values stay as constructed.
 */
package com.taltator.norravia.core.model;

public class CrateLoginEntity {
    private int result;
    private String uid;
    private String token;
    private int isNew;

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public CrateLoginEntity(int result, String uid, String token, int isNew) {
        this.result = result;
        this.uid = uid;
        this.token = token;
        this.isNew = isNew;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
