/*
 * Per-channel init report; code 0 counts toward finishing initialization.
 */
package com.quadavio.platform.sharesdk;

public interface HGShareChannelInitCallback {
    void result(int code);
}
