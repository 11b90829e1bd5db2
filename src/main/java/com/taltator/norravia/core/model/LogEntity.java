/*
 * Pairs a code string with a data string through plain accessors; both are null until set and
 * stored unchecked.
 */
package com.taltator.norravia.core.model;

public class LogEntity {

    private String Code;
    private String Data;

    public String getCode() {
        return Code;
    }

    public String getData() {
        return Data;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public void setData(String Data) {
        this.Data = Data;
    }
}
