/*
 * Receives the single status code of a shareImg request.
 */
package com.quadavio.platform.sharesdk;

public interface HGShareCallback {
    void result(int code);
}
