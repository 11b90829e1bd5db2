/*
 * Plain holder for a Twitter user's id, name, token and secret, all set once through the
 * constructor.
 */
package com.taltator.norravia.plugins.twitter.login;

public class TWAuthBean {
    public TWAuthBean(String id, String tw_user, String tw_token, String tw_secret) {
        this.tw_id = id;
        this.tw_user = tw_user;
        this.tw_token = tw_token;
        this.tw_secret = tw_secret;
    }
    public String tw_id;
    public String tw_user;
    public String tw_token;
    public String tw_secret;
}
