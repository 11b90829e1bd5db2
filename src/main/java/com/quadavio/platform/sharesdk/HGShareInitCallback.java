/*
 * initSDK status: 0 initialized, 1 running, 2 config error, 3 bad arguments.
 */
package com.quadavio.platform.sharesdk;

public interface HGShareInitCallback {
    void result(int code);
}
