/*
 * Waits on the latch shared by a set of download tasks: it tells the listener it is ready, blocks
 * until the count reaches zero, then reports success.
 */
package com.quadavio.download;

import java.util.concurrent.CountDownLatch;

public class HGDownloadFileListener implements Runnable {

    private final HGOnAllThreadResultListener listener;
    private final CountDownLatch downLatch;
    public HGDownloadFileListener(CountDownLatch downLatch,HGOnAllThreadResultListener listener){
        this.downLatch = downLatch;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.isReady();
        try {
            // If this waiting thread is interrupted, onFailed is reported instead.
            downLatch.await();
            listener.onSuccess();
        } catch (InterruptedException e) {
            listener.onFailed();
        }

    }
}
