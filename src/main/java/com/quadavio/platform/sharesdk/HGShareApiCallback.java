/*
 * Result of shareImgWithApi: a status code plus an integer value.
 */
package com.quadavio.platform.sharesdk;

public interface HGShareApiCallback {
    void result(int code, int data);
}
