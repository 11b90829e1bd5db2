/*
 * Carries a single PID string through a getter and setter, with no checks.
 */
package com.taltator.norravia.core.model;

public class EnvEntity {
    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    private String PID;
}
