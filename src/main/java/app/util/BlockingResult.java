package app.util;

/**
 * One-shot handoff: awaitValue blocks until onComplete has run, and since ready is never reset,
 * every later call returns the same value at once.
 */
public final class BlockingResult implements CompletionCallback {

    private Object value;
    private boolean ready = false;

    /**
     * Blokkol, amig az onComplete meg nem hivodik, majd visszaadja az erteket.
     */
    public final Object awaitValue() {
        synchronized (this) {
            if (!ready) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    AppUtils.logException(e);
                }
            }
        }
        return value;
    }

    @Override
    public final void onComplete(Object value) {
        this.value = value;
        synchronized (this) {
            ready = true;
            notify();
        }
    }
}
