/*
 * Single-method callback that hands a result back as a string.
 */
package com.taltator.norravia.core.plugins.callback;

public interface ResaultCallback {
    void onResault(String data);
}
