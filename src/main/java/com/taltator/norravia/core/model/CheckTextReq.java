/*
 * Carries one string; the setter stores any value, null included.
 */
package com.taltator.norravia.core.model;

public class CheckTextReq {
    private String Text;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
