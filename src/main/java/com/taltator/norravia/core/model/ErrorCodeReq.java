/*
 * Request with two int fields, Code and All, each 0 until set because they are primitives.
 */
package com.taltator.norravia.core.model;

public class ErrorCodeReq {

    private int Code;

    public int getAll() {
        return All;
    }

    public int getCode() {
        return Code;
    }

    public void setAll(int all) {
        All = all;
    }

    public void setCode(int code) {
        Code = code;
    }

    private int All;
}
