/*
 * Holds the credentials from a third-party login in public string fields that default to empty.
 * The private no-argument constructor makes callers supply uid, token and user together. The
 * Twitter secret is set separately afterwards.
 */
package com.taltator.norravia.core.plugins.third;

/**
 * 用途: 第三方登陆信息实体类
 */
public class ThirdAuthBean {

    public String third_uid = "";
    public String third_token = "";
    public String third_user = "";
    public String twitter_authSecret = "";

    private ThirdAuthBean() {

    }

    public ThirdAuthBean(String uid, String token, String user) {
        this.third_uid = uid;
        this.third_token = token;
        this.third_user = user;
    }

    public void setTwitterAuthSecret(String twitterAuthSecret) {
        this.twitter_authSecret = twitterAuthSecret;
    }
}
