/*
 * Holds four PGS strings, a display name, a kind, a local token and a player id, each behind a
 * plain setter and getter.
 */
package com.taltator.norravia.core.model;

public class PGSOauthEntity {

    private String PGSDisplayName;
    private String PGSKind;
    /**
     * The token is kept as a plain string and returned as stored; nothing here clears or changes
     * it.
     */
    private String PGSLocalToken;
    private String PGSPlayerId;
    public String getPGSDisplayName() {
        return PGSDisplayName;
    }
    /**
     * Setters take pGS-prefixed parameter names and write the capitalized fields unchanged.
     */
    public void setPGSDisplayName(String pGSDisplayName) {
        PGSDisplayName = pGSDisplayName;
    }
    public String getPGSKind() {
        return PGSKind;
    }
    public void setPGSKind(String pGSKind) {
        PGSKind = pGSKind;
    }
    public String getPGSLocalToken() {
        return PGSLocalToken;
    }
    public void setPGSLocalToken(String pGSLocalToken) {
        PGSLocalToken = pGSLocalToken;
    }
    public String getPGSPlayerId() {
        return PGSPlayerId;
    }
    public void setPGSPlayerId(String pGSPlayerId) {
        PGSPlayerId = pGSPlayerId;
    }

}
