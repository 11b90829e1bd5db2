/*
 * Pending-operation states; ToUnityResult resets PAY, LOGIN, LINK or UNLINK to Others once the
 * matching notification is sent.
 */
package com.norravia.sdkcall.tools.api;

public enum SDKStatus {
    Others, PAY, LOGIN, LINK, UNLINK

}
