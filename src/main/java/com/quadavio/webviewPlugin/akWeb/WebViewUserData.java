/*
 * Holds a single process-wide store of web-view user state: a token and player info read from a
 * JSON string, a port number and the current bulletin type. The instance is created by the holder
 * class on the first getInstance call, and callers read and write the state through it.
 */
package com.quadavio.webviewPlugin.akWeb;

import org.json.JSONObject;

public class WebViewUserData {
    public static class UserConfig{
        public String token;
        public String playerInfo;
    }
    private int portNum;
    private UserConfig userConfig;
    /**
     * Starts as an empty string, so it is not null before any setter is called.
     */
    private String mCurBulletinType = "";

    private WebViewUserData(){}
    private static class SingletonHolder{
        private final static WebViewUserData INSTANCE = new WebViewUserData();
    }
    public static WebViewUserData getInstance(){
        return WebViewUserData.SingletonHolder.INSTANCE;
    }

    /**
     * Both fields are set to "" before parsing, so malformed JSON leaves empty strings rather than
     * null; each call replaces the previous UserConfig object.
     */
    public void init(String userConfigJsonString){
        userConfig = new UserConfig();
        userConfig.token = "";
        userConfig.playerInfo = "";
        try {
            JSONObject jsonObject = new JSONObject(userConfigJsonString);
            userConfig.token = jsonObject.optString("token","");
            userConfig.playerInfo = jsonObject.optString("playerInfo","");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String getCurrentBulletinType(){
        return mCurBulletinType;
    }
    public void setPortNum(int portNumInt){
        portNum = portNumInt;
    }
    public int getPortNum(){
        return portNum;
    }
    /**
     * Returns null until init has been called.
     */
    public UserConfig getUserConfig(){
        return userConfig;
    }
    public void setCurrentBulletinType(String curBultinType){
        mCurBulletinType = curBultinType;
    }
}
