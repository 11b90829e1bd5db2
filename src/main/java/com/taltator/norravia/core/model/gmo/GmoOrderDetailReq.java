/*
 * Request naming one order by ID through a single getter and setter.
 */
package com.taltator.norravia.core.model.gmo;

public class GmoOrderDetailReq {

    private String ID;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }
}
