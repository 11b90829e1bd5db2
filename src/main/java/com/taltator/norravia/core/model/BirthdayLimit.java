/*
 * Holds a limit switch and three ints, Amount, Max and Min, which default to false and 0; nothing
 * here checks that Min is not above Max.
 */
package com.taltator.norravia.core.model;

public class BirthdayLimit {

    private boolean EnableLimit;
    private int Amount;
    private int Max;
    private int Min;

    public boolean isEnableLimit() {
        return EnableLimit;
    }

    public int getAmount() {
        return Amount;
    }

    public int getMax() {
        return Max;
    }

    public int getMin() {
        return Min;
    }

    /**
     * Each setter's parameter is named exactly like its field, so this. selects the field.
     */
    public void setEnableLimit(boolean EnableLimit) {
        this.EnableLimit = EnableLimit;
    }

    public void setAmount(int Amount) {
        this.Amount = Amount;
    }

    public void setMax(int Max) {
        this.Max = Max;
    }

    public void setMin(int Min) {
        this.Min = Min;
    }
}
