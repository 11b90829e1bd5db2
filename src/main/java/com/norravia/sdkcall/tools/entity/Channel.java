/*
 * Maps each channel to a fixed integer index and a pay-store string, with UNKNOW at -1 as the
 * fallback.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

public enum Channel {

  UNKNOW(-1, ""),
  GOOGLEPLAY(0, "googleplay"),
  APPSTORE(1, "appstore"),
  AU(2, "au"),
  AMAZON(3, "amazon"),
  ONESTORE(4, "onestore"),
  SAMSUNG(5, "samsung"),
  NINTENDO(6, "nintendo"),
  PC(7, "pc");

  private int index;
  private String payStore;

  Channel(int index, String payStore) {
    this.index = index;
    this.payStore = payStore;
  }

  /**
   * Scans every constant and keeps the index of the one whose pay-store string equals the
   * argument, so "au" yields 2. A null, empty or unmatched string yields -1.
   */
  public static int getIndex(String channel) {
    int index = UNKNOW.getIndex();
    for (Channel ch : Channel.values()) {
      if (TextUtils.equals(ch.getPayStore(), channel)) {
        index = ch.getIndex();
      }
    }
    return index;
  }

  public int getIndex() {
    return index;
  }

  public String getPayStore() {
    return payStore;
  }
}
