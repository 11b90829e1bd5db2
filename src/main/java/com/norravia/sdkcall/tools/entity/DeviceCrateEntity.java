/*
 * Holds a result code, uid, token, an int isNew flag and a purchase count kept as a string, with a
 * fallback for a missing count.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

public class DeviceCrateEntity {

  private int result;
  private String uid;
  private String token;
  private int isNew;
  private String purch_cnt;

  public int getIsNew() {
    return isNew;
  }

  /**
   * Returns "-1" when purch_cnt is null or empty, so callers always get a non-empty string; any
   * other text, even if it is not numeric, is returned unchanged.
   */
  public String getPurch_cnt() {
    if(TextUtils.isEmpty(purch_cnt)){
      return "-1";
    }
    return purch_cnt;
  }

  public int getResult() {
    return result;
  }

  public String getToken() {
    return token;
  }

  public String getUid() {
    return uid;
  }

  public void setIsNew(int isNew) {
    this.isNew = isNew;
  }

  public void setPurch_cnt(String purch_cnt) {
    this.purch_cnt = purch_cnt;
  }

  public void setResult(int result) {
    this.result = result;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  /**
   * Reads the field directly rather than through getPurch_cnt, so a missing count prints here as
   * "null" or "" instead of "-1".
   */
  @Override
  public String toString() {
    return "{\"DeviceCrateEntity\":{"
        + "\"result\":\"" + result
        + "\", \"uid\":\"" + uid
        + "\", \"token\":\"" + token
        + "\", \"isNew\":\"" + isNew
        + "\", \"purch_cnt\":\"" + purch_cnt
        + "\"}}";
  }
}
