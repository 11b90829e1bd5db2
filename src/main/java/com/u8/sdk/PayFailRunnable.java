/*
 * Posts a generic pay failure to U8SDK when run: result code 11 with a U8PayFailMsg built from 1
 * and no detail.
 */
package com.u8.sdk;

class PayFailRunnable implements Runnable {
    final TaltatorSdkCallback callback;

    PayFailRunnable(TaltatorSdkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        U8PayFailMsg msg = new U8PayFailMsg(1, null);
        U8SDK.getInstance().onResult(11, msg.toString());
    }
}
