/*
 * Wraps a task for TaskExecutor and, in a finally block, decrements the executor's activeCount
 * under its lock, so the count drops even when the task throws.
 */
package com.dravovik.crashsight.proguard;

final class MClosure implements Runnable {
    private TaskExecutor executor;
    private Runnable task;

    MClosure(TaskExecutor taskExecutor, Runnable runnable) {
        this.executor = taskExecutor;
        this.task = runnable;
    }

    @Override
    public final void run() {
        try {
            this.task.run();
        } finally {
            synchronized (this.executor.lock) {
                --this.executor.activeCount;
            }
        }
    }
}
