/*
 * Holds the outcome of a pgs/Google sign-in as a plain bean. It stores a numeric result, player
 * identity strings, token strings and error text, each read and written through its own getter and
 * setter. Nothing is validated, so each field keeps whatever was last set. The int fields start at
 * 0 and the strings at null. toString renders the current state as JSON-like text wrapped under a
 * PGSAuthResult key.
 */
package com.norravia.sdkcall.tools.entity;

public class PGSAuthResult {
    /**
     * result : 0
     * google_expires_in : xxx
     * pgs_kind : kind
     * pgs_playerId : playerIdxxx
     * pgs_displayName : displayName
     * pgs_local_token : xxxxxxxxxxxx
     * google_access_token : accesstoken
     * google_id_token :idtoken
     * google_id : 111122
     * google_email : email@xx.google.com
     * err_msg : error msg
     * err_desc : error desc
     */

    private int result;
    /**
     * Plain int with no conversion here, so callers decide how to read it; it stays 0 when never
     * set.
     */
    private int google_expires_in;
    private String pgs_kind;
    private String pgs_playerId;
    private String pgs_displayName;
    private String pgs_local_token;
    private String google_access_token;
    private String google_id_token;
    private String google_id;
    private String google_email;
    private String err_msg;
    private String err_desc;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getGoogle_expires_in() {
        return google_expires_in;
    }

    public void setGoogle_expires_in(int google_expires_in) {
        this.google_expires_in = google_expires_in;
    }

    public String getPgs_kind() {
        return pgs_kind;
    }

    public void setPgs_kind(String pgs_kind) {
        this.pgs_kind = pgs_kind;
    }

    public String getPgs_playerId() {
        return pgs_playerId;
    }

    public void setPgs_playerId(String pgs_playerId) {
        this.pgs_playerId = pgs_playerId;
    }

    public String getPgs_displayName() {
        return pgs_displayName;
    }

    public void setPgs_displayName(String pgs_displayName) {
        this.pgs_displayName = pgs_displayName;
    }

    public String getPgs_local_token() {
        return pgs_local_token;
    }

    public void setPgs_local_token(String pgs_local_token) {
        this.pgs_local_token = pgs_local_token;
    }

    public String getGoogle_access_token() {
        return google_access_token;
    }

    public void setGoogle_access_token(String google_access_token) {
        this.google_access_token = google_access_token;
    }

    public String getGoogle_id_token() {
        return google_id_token;
    }

    public void setGoogle_id_token(String google_id_token) {
        this.google_id_token = google_id_token;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    public String getGoogle_email() {
        return google_email;
    }

    public void setGoogle_email(String google_email) {
        this.google_email = google_email;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public String getErr_desc() {
        return err_desc;
    }

    public void setErr_desc(String err_desc) {
        this.err_desc = err_desc;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation, and every value sits inside double quotes, the
        // ints included. For example, result 0 appears as "result":"0", and a null string field
        // prints as "null" in quotes rather than as a JSON null. google_email is emitted before
        // google_id, the reverse of the field order. Code that parses this text must therefore
        // expect string values throughout.
        return "{" +
                "\"PGSAuthResult\":{" +
                "\"result\":\"" + result +
                "\", \"google_expires_in\":\"" + google_expires_in +
                "\", \"pgs_kind\":\"" + pgs_kind +
                "\", \"pgs_playerId\":\"" + pgs_playerId +
                "\", \"pgs_displayName\":\"" + pgs_displayName +
                "\", \"pgs_local_token\":\"" + pgs_local_token +
                "\", \"google_access_token\":\"" + google_access_token +
                "\", \"google_id_token\":\"" + google_id_token +
                "\", \"google_email\":\"" + google_email +
                "\", \"google_id\":\"" + google_id +
                "\", \"err_msg\":\"" + err_msg +
                "\", \"err_desc\":\"" + err_desc +
                "\"}" +
                '}';
    }
}
