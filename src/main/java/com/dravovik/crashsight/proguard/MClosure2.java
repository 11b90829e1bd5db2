/*
 * Runs up to count tasks taken from the shared queue, one after another on the current thread.
 * poll does not wait, so an empty queue ends the loop early.
 */
package com.dravovik.crashsight.proguard;

import java.util.concurrent.LinkedBlockingQueue;

final class MClosure2 implements Runnable {
    private int count;
    private LinkedBlockingQueue queue;

    MClosure2(TaskExecutor taskExecutor, int i, LinkedBlockingQueue linkedBlockingQueue) {
        this.count = i;
        this.queue = linkedBlockingQueue;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.count; ++i) {
            Runnable r = (Runnable) this.queue.poll();
            if (r == null) {
                break;
            }
            r.run();
        }
    }
}
