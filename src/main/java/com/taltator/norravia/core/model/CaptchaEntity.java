/*
 * Carries two int codes, ret and errorCode, an error message, and the randstr, ticket,
 * CaptchaAppId and bizState strings, with no logic between them.
 */
package com.taltator.norravia.core.model;

public class CaptchaEntity {
    private String bizState;
    /**
     * Unlike its neighbours this field starts with a capital letter, so a field-name-based mapper
     * would use CaptchaAppId as the key; its setter takes captchaAppId and assigns without this.
     */
    private String CaptchaAppId;
    private int errorCode;
    private String errorMessage;
    private String randstr;
    /**
     * ret and errorCode are primitive ints, so an unset value reads 0 and cannot be told apart
     * from a real 0.
     */
    private int ret;
    private String ticket;

    public String getBizState() {
        return bizState;
    }

    public String getCaptchaAppId() {
        return CaptchaAppId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRandstr() {
        return randstr;
    }

    public int getRet() {
        return ret;
    }

    public String getTicket() {
        return ticket;
    }

    public void setBizState(String bizState) {
        this.bizState = bizState;
    }

    public void setCaptchaAppId(String captchaAppId) {
        CaptchaAppId = captchaAppId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setRandstr(String randstr) {
        this.randstr = randstr;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
