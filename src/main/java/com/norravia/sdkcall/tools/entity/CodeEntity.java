/*
 * Holds a result code and a list of DataBean entries, each pairing a code string with its message.
 */
package com.norravia.sdkcall.tools.entity;

import java.util.List;

public class CodeEntity {

  private int result;
  private List<DataBean> data;

  public List<DataBean> getData() {
    return data;
  }

  public int getResult() {
    return result;
  }

  public void setData(List<DataBean> data) {
    this.data = data;
  }

  public void setResult(int result) {
    this.result = result;
  }

  /**
   * The list is appended through List.toString without quotes, which calls DataBean.toString on
   * each element and gives, for example, "data":[{"DataBean":{...}}]; a null list prints as null.
   */
  @Override
  public String toString() {
    return "{\"CodeEntity\":{"
        + "\"result\":\"" + result
        + "\", \"data\":" + data
        + "}}";
  }

  public static class DataBean {

    private String codestr;
    private String codemessage;

    public String getCodemessage() {
      return codemessage;
    }

    public String getCodestr() {
      return codestr;
    }

    public void setCodemessage(String codemessage) {
      this.codemessage = codemessage;
    }

    public void setCodestr(String codestr) {
      this.codestr = codestr;
    }

    /**
     * Both strings are quoted, so a missing codemessage appears as "null".
     */
    @Override
    public String toString() {
      return "{\"DataBean\":{"
          + "\"codestr\":\"" + codestr
          + "\", \"codemessage\":\"" + codemessage
          + "\"}}";
    }
  }
}
