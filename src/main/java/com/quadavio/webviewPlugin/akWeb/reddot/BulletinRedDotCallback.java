/*
 * Receives a red-dot result: code 0 means success, -1 means failure, together with a result
 * object.
 */
package com.quadavio.webviewPlugin.akWeb.reddot;

public interface BulletinRedDotCallback {

    /**
     * 成功
     */
    int RESULT_CODE_SUCCESS = 0;

    /**
     * 失败
     */
    int RESULT_CODE_FAILED = -1;

    void onResult(int resultCode, BulletinRedDotResult redDotParam);

}
