/*
 * Holds a login result: the uid and token, a result code, an isNew flag kept as an int, and
 * username and id pairs for four external account types. Any of these strings may be null when it
 * was never set.
 */
package com.norravia.sdkcall.tools.entity;

public class CreateLoginParams {

  private String uid;
  /**
   * result and isNew are ints, so they read as 0 when never set, and that cannot be told apart
   * from a real 0.
   */
  private int result;
  private String token;
  private int isNew;
  /**
   * Each external account type uses a username field and an id field, except the taltator pair,
   * whose id field is taltator_uid.
   */
  private String twitter_username;
  private String twitter_id;
  private String facebook_username;
  private String facebook_id;
  private String taltator_username;
  private String taltator_uid;
  private String google_username;
  private String google_id;

  public String getFacebook_id() {
    return facebook_id;
  }

  public String getFacebook_username() {
    return facebook_username;
  }

  public String getGoogle_id() {
    return google_id;
  }

  public String getGoogle_username() {
    return google_username;
  }

  public int getIsNew() {
    return isNew;
  }

  public int getResult() {
    return result;
  }

  public String getToken() {
    return token;
  }

  public String getTwitter_id() {
    return twitter_id;
  }

  public String getTwitter_username() {
    return twitter_username;
  }

  public String getUid() {
    return uid;
  }

  public String getTaltator_uid() {
    return taltator_uid;
  }

  public String getTaltator_username() {
    return taltator_username;
  }

  public void setFacebook_id(String facebook_id) {
    this.facebook_id = facebook_id;
  }

  public void setFacebook_username(String facebook_username) {
    this.facebook_username = facebook_username;
  }

  public void setGoogle_id(String google_id) {
    this.google_id = google_id;
  }

  public void setGoogle_username(String google_username) {
    this.google_username = google_username;
  }

  public void setIsNew(int isNew) {
    this.isNew = isNew;
  }

  public void setResult(int result) {
    this.result = result;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setTwitter_id(String twitter_id) {
    this.twitter_id = twitter_id;
  }

  public void setTwitter_username(String twitter_username) {
    this.twitter_username = twitter_username;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setTaltator_uid(String taltator_uid) {
    this.taltator_uid = taltator_uid;
  }

  public void setTaltator_username(String taltator_username) {
    this.taltator_username = taltator_username;
  }

  /**
   * Builds a JSON-shaped string by hand in declaration order and quotes every value, the ints
   * included. For example, result 1 and isNew 0 print as "result":"1" and "isNew":"0", and any
   * unset string prints as "null". A new field shows up here only if it is added to this method by
   * hand.
   */
  @Override
  public String toString() {
    return "{\"CreateLoginParams\":{"
        + "\"uid\":\"" + uid
        + "\", \"result\":\"" + result
        + "\", \"token\":\"" + token
        + "\", \"isNew\":\"" + isNew
        + "\", \"twitter_username\":\"" + twitter_username
        + "\", \"twitter_id\":\"" + twitter_id
        + "\", \"facebook_username\":\"" + facebook_username
        + "\", \"facebook_id\":\"" + facebook_id
        + "\", \"taltator_username\":\"" + taltator_username
        + "\", \"taltator_uid\":\"" + taltator_uid
        + "\", \"google_username\":\"" + google_username
        + "\", \"google_id\":\"" + google_id
        + "\"}}";
  }
}
