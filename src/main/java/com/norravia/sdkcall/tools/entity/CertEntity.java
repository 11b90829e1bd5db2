/*
 * Holds an integer result, an integer kmc_status and a kmc_request_id string, and renders them as
 * a JSON-shaped string.
 */
package com.norravia.sdkcall.tools.entity;

public class CertEntity {

  private int result;
  private int kmc_status;
  private String kmc_request_id;

  public String getKmc_request_id() {
    return kmc_request_id;
  }

  public int getKmc_status() {
    return kmc_status;
  }

  public int getResult() {
    return result;
  }

  public void setKmc_request_id(String kmc_request_id) {
    this.kmc_request_id = kmc_request_id;
  }

  public void setKmc_status(int kmc_status) {
    this.kmc_status = kmc_status;
  }

  public void setResult(int result) {
    this.result = result;
  }

  /**
   * Every value is wrapped in quotes, even the two ints, so result 0 prints as "result":"0", and
   * an unset kmc_request_id prints as "null".
   */
  @Override
  public String toString() {
    return "{\"CertEntity\":{"
        + "\"result\":\"" + result
        + "\", \"kmc_status\":\"" + kmc_status
        + "\", \"kmc_request_id\":\"" + kmc_request_id
        + "\"}}";
  }
}
