/*
 * Holds an error code and message pair. The constructor routes both values through the setters,
 * the accessors are named after the fields without a get prefix, and toString prints both values.
 */
package com.norravia.sdkcall;

/**
 * 错误实体
 *
 */
public class ErrorEntity {
    /**
     * 错误码
     */
    private int CODE;
    /**
     * 错误信息
     */
    private String MESSAGE;

    public ErrorEntity(int code, String message) {
        setCODE(code);
        setMESSAGE(message);
    }

    public int CODE() {
        return CODE;
    }

    public String MESSAGE() {
        return MESSAGE;
    }

    public void setCODE(int code) {
        this.CODE = code;
    }

    public void setMESSAGE(String message) {
        this.MESSAGE = message;
    }

    @Override
    public String toString() {
        return "ErrorEntity{" +
                "CODE=" + CODE +
                ", MESSAGE='" + MESSAGE + '\'' +
                '}';
    }
}
