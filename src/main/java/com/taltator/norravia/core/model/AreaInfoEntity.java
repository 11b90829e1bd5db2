package com.taltator.norravia.core.model;

import java.util.ArrayList;

/**
 * Both fields stay null until set. getSUPPORT_SERVERS returns the stored list itself, so changes
 * by the caller show here.
 */
public class AreaInfoEntity {
    private String CURRENT_SERVER;
    private ArrayList<String> SUPPORT_SERVERS;

    public String getCURRENT_SERVER() {
        return CURRENT_SERVER;
    }

    public ArrayList<String> getSUPPORT_SERVERS() {
        return SUPPORT_SERVERS;
    }

    public void setCURRENT_SERVER(String CURRENT_SERVER) {
        this.CURRENT_SERVER = CURRENT_SERVER;
    }

    public void setSUPPORT_SERVERS(ArrayList<String> SUPPORT_SERVERS) {
        this.SUPPORT_SERVERS = SUPPORT_SERVERS;
    }
}
