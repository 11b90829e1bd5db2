/*
 * Carries five string fields for one request, each null until its setter runs; getters return the
 * stored reference with no checks.
 */
package com.taltator.norravia.core.model;

public class SurveyReq {
    private String GameId;
    private String Type;
    private String Activity;
    private String GameNotifyURL;
    /**
     * A single string, so structured extra data has to be turned into text before it is passed to
     * setExtraData.
     */
    private String ExtraData;

    public String getActivity() {
        return Activity;
    }

    public String getExtraData() {
        return ExtraData;
    }

    public String getGameId() {
        return GameId;
    }

    public String getGameNotifyURL() {
        return GameNotifyURL;
    }

    public String getType() {
        return Type;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    public void setExtraData(String extraData) {
        ExtraData = extraData;
    }

    public void setGameId(String gameId) {
        GameId = gameId;
    }

    public void setGameNotifyURL(String gameNotifyURL) {
        GameNotifyURL = gameNotifyURL;
    }

    public void setType(String type) {
        Type = type;
    }
}
