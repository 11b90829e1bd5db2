/*
 * Supplies an HTTP credential for a target IP and task context.
 */
package com.alibaba.netspeed.network;

public interface HttpCredentialCallback {

    HttpCredential getCredential(String ip, Object context);

}
