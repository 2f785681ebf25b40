package app.util;

/**
 * One-shot handoff: awaitValue blocks until setValue has run, and since ready is never reset,
 * every later call returns the same value at once.
 */
public final class BlockingResult implements ContentType {

    private Object value;
    private boolean ready = false;

    /**
     * Blokkol, amig a setValue meg nem hivodik, majd visszaadja az erteket.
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
    public final void setValue(Object value) {
        this.value = value;
        synchronized (this) {
            ready = true;
            notify();
        }
    }
}
