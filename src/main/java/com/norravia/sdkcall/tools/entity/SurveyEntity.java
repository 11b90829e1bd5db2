/*
 * Holds a survey lookup result: an int status and a wj_url string.
 */
package com.norravia.sdkcall.tools.entity;

public class SurveyEntity {
    private int result;
    private String wj_url;

    public int getResult() {
        return result;
    }

    public String getWj_url() {
        return wj_url;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setWj_url(String wj_url) {
        this.wj_url = wj_url;
    }

    @Override
    public String toString() {
        // Quotes the int as well, so result 0 with a null URL gives {"SurveyEntity":{"result":"0",
        // "wj_url":"null"}}.
        return "{"
                + "\"SurveyEntity\":"
                + "{\"result\":\""
                + result +
                "\", \"wj_url\":\""
                + wj_url +
                "\"}}";
    }
}
