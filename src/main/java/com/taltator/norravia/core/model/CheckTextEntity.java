/*
 * Holds an input string, a boolean flag and a filtered string, with no logic linking them.
 */
package com.taltator.norravia.core.model;

public class CheckTextEntity {

    private String RawInput;
    private boolean IsSafe;
    private String FilteredText;

    public String getRawInput() {
        return RawInput;
    }

    /**
     * The accessors isSafe and setSafe name the bean property safe while the field is IsSafe, so
     * field-based and property-based mappers see different names; the flag reads false until set.
     */
    public boolean isSafe() {
        return IsSafe;
    }

    public String getFilteredText() {
        return FilteredText;
    }

    public void setRawInput(String RawInput) {
        this.RawInput = RawInput;
    }

    public void setSafe(boolean isSafe) {
        this.IsSafe = isSafe;
    }

    public void setFilteredText(String FilteredText) {
        this.FilteredText = FilteredText;
    }
}
