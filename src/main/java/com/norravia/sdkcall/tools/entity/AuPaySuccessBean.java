/*
 * Pairs a receipt data string with a receipt info string; the constructor sets both at once, and
 * either can be replaced later through its setter.
 */
package com.norravia.sdkcall.tools.entity;

public class AuPaySuccessBean {
  private String receiptData;
  private String receiptInfo;

  public AuPaySuccessBean(String data, String info) {
    receiptData = data;
    receiptInfo = info;
  }

  public String getReceiptData() {
    return receiptData;
  }

  public String getReceiptInfo() {
    return receiptInfo;
  }

  public void setReceiptData(String receiptData) {
    this.receiptData = receiptData;
  }

  public void setReceiptInfo(String receiptInfo) {
    this.receiptInfo = receiptInfo;
  }
}
