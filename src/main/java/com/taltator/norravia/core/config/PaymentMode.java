/*
 * Lists payment methods with numeric indexes and turns an integer back into its method.
 */
package com.taltator.norravia.core.config;

public enum PaymentMode {
  UNKNOWN(-1, "UNKNOWN"),
  All(0, "All"),
  Creditcard(1, "Creditcard"),
  Paypay(2, "Paypay"),
  Au(3, "Au"),
  Docomo(4, "Docomo"),
  Softbank(5, "Softbank"),
  Paypal(6, "Paypal");

  PaymentMode(int index, String mode) {
    this.index = index;
    this.payMode = mode;
  }

  private int index;

  private String payMode;

  public int getIndex() {
    return index;
  }

  public String getPayMode() {
    return payMode;
  }

  /**
   * Each case returns the constant whose own index equals the input. Any other value, including -1
   * or 7, gives UNKNOWN.
   */
  public static PaymentMode fromInt(int index) {

    switch (index) {
      case 0:
        return All;
      case 1:
        return Creditcard;
      case 2:
        return Paypay;
      case 3:
        return Au;
      case 4:
        return Docomo;
      case 5:
        return Softbank;
      case 6:
        return Paypal;
      default:
        return UNKNOWN;
    }
  }
}
