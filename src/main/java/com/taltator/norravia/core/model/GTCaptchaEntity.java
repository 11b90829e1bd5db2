/*
 * Holds five captcha result strings in snake_case fields, each with a plain setter and getter.
 * GeetestReq.GeetestDTO carries the same five values under PascalCase names; nothing here converts
 * one into the other, so each field has to be copied by hand.
 */
package com.taltator.norravia.core.model;

public class GTCaptchaEntity{

    private String captcha_id;
    private String captcha_output;
    /**
     * gen_time is stored as a String, not a number, so no parsing or range check happens here.
     */
    private String gen_time;
    private String lot_number;
    private String pass_token;
    public void setCaptcha_id(String captcha_id) {
        this.captcha_id = captcha_id;
    }
    public String getCaptcha_id() {
        return captcha_id;
    }

    public void setCaptcha_output(String captcha_output) {
        this.captcha_output = captcha_output;
    }
    public String getCaptcha_output() {
        return captcha_output;
    }

    public void setGen_time(String gen_time) {
        this.gen_time = gen_time;
    }
    public String getGen_time() {
        return gen_time;
    }

    public void setLot_number(String lot_number) {
        this.lot_number = lot_number;
    }
    public String getLot_number() {
        return lot_number;
    }

    public void setPass_token(String pass_token) {
        this.pass_token = pass_token;
    }
    public String getPass_token() {
        return pass_token;
    }

}
