/*
 * Holds an attributed flag, a list of ad events with an unspecified element type, and a list of
 * error strings, with a JSON-shaped toString.
 */
package com.norravia.sdkcall.tools.entity;

import java.util.List;

public class GoogleServerEntity {

  private boolean attributed;
  private List<?> ad_events;
  private List<String> errors;


  public List<?> getAd_events() {
    return ad_events;
  }

  public List<String> getErrors() {
    return errors;
  }

  public boolean isAttributed() {
    return attributed;
  }

  public void setAd_events(List<?> ad_events) {
    this.ad_events = ad_events;
  }

  public void setAttributed(boolean attributed) {
    this.attributed = attributed;
  }

  public void setErrors(List<String> errors) {
    this.errors = errors;
  }

  /**
   * Only attributed is quoted; both lists are appended through List.toString without quotes, so an
   * empty list prints as [] and an unset one as null.
   */
  @Override
  public String toString() {
    return "{\"GoogleServerEntity\":{"
        + "\"attributed\":\"" + attributed
        + "\", \"ad_events\":" + ad_events
        + ", \"errors\":" + errors
        + "}}";
  }
}
