/*
 * Maps each supported app store to a numeric index and a store name, and turns a stored store name
 * back into that index.
 */
package com.taltator.norravia.core.config;

import android.text.TextUtils;

public enum PayChannel {
  UNKNOW(-1, ""),
  GOOGLEPLAY(0, "googleplay"),

  AMAZON(3, "amazon"),
  ONESTORE(4, "onestore"),
  SAMSUNG (5, "samsung");

  PayChannel(int index, String store) {
    this.index = index;
    this.payStore = store;
  }

  private int index;

  private String payStore;

  public int getIndex() {
    return index;
  }

  public String getPayStore() {
    return payStore;
  }

  /**
   * Scans every constant, so an unknown or null name falls back to -1. For example, "amazon" gives
   * 3, and "" gives -1 because it matches UNKNOW.
   */
  public static int getIndex(String store) {
    int index = UNKNOW.getIndex();
    for (PayChannel channel : PayChannel.values()) {
      if (TextUtils.equals(channel.getPayStore(), store)) {
        index = channel.getIndex();
      }
    }
    return index;
  }
}
