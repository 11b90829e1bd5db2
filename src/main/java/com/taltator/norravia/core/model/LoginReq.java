/*
 * Base login request with five strings: Type, OpenID, UserName, Token and Secret. LoginThirdReq
 * extends it, so these fields and accessors are inherited there.
 */
package com.taltator.norravia.core.model;

public class LoginReq {

    /**
     * Type is a free string with no set of allowed values enforced here, and each field stays null
     * until its setter runs.
     */
    private String Type;
    private String OpenID;
    private String UserName;
    private String Token;
    private String Secret;

    public String getOpenID() {
        return OpenID;
    }

    public String getSecret() {
        return Secret;
    }

    public String getToken() {
        return Token;
    }

    public String getType() {
        return Type;
    }

    public String getUserName() {
        return UserName;
    }

    public void setOpenID(String OpenID) {
        this.OpenID = OpenID;
    }

    public void setSecret(String Secret) {
        this.Secret = Secret;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }
}
