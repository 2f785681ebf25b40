/*
 * A worker thread that runs a task away from the event dispatch thread. It then queues the task's
 * completion callback back onto that thread through ProgressSupport.runOnEdtOrNow.
 */
package jComponents;

import app.util.CompletionCallback;

final class CallbackThread extends Thread {
    private Runnable task;
    /**
     * These are package-private so CallbackRunnable can read the callback and its argument.
     */
    final CompletionCallback callback;
    final Object argument;

    CallbackThread(Runnable action, CompletionCallback callback, Object arg) {
        this.task     = action;
        this.callback = callback;
        this.argument = arg;
    }

    @Override
    public final void run() {
        this.task.run();
        // This runs on the worker thread, so runOnEdtOrNow takes its invokeLater path and the
        // callback runs later on the event thread.
        ProgressSupport.runOnEdtOrNow(new CallbackRunnable(this));
    }
}
