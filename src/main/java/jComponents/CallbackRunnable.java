/*
 * Runs a CallbackThread's completion callback with that thread's stored argument, as the task the
 * thread posts to the Swing event thread.
 */
package jComponents;

final class CallbackRunnable implements Runnable {
    private CallbackThread thread;

    CallbackRunnable(CallbackThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.callback.onComplete(this.thread.argument);
    }
}
