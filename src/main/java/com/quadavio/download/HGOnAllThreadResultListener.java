/*
 * Callbacks for a whole batch tracked by one latch: ready, all succeeded, or failed.
 */
package com.quadavio.download;

public interface HGOnAllThreadResultListener {
    void onFailed();
    void onSuccess();
    void isReady();
}
