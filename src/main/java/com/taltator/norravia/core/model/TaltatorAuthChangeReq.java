/*
 * Pairs a Code with a Type string; both start null, and each setter stores its argument as given.
 */
package com.taltator.norravia.core.model;

public class TaltatorAuthChangeReq {
    private String Code;
    private String Type;

    public String getCode() {
        return Code;
    }

    public String getType() {
        return Type;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public void setType(String Type) {
        this.Type = Type;
    }
}
