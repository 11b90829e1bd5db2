/*
 * Holds one network test row: a delay, a title, a sort key and a checking flag.
 */
package com.taltator.norravia.core.model;

public class NetTestEntity {

    private int Delay;
    private String Title;
    private int sort;
    private boolean isChecking;

    public int getDelay() {
        return Delay;
    }

    public String getTitle() {
        return Title;
    }

    public int getSort() {
        return sort;
    }

    /**
     * The boolean accessors are isChecking and setChecking, so the bean property is named checking
     * even though the field is isChecking.
     */
    public boolean isChecking() {
        return isChecking;
    }

    /**
     * Stores the flag as given; nothing here clears it when a delay is set.
     */
    public void setChecking(boolean checking) {
        isChecking = checking;
    }

    public void setDelay(int delay) {
        Delay = delay;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
