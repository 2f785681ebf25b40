package app.util;

/**
 * Szal, amely inditas utan a megadott ido elteltevel callbackot hiv.
 */
public abstract class TimeoutThread extends Thread {
    private int timeoutMs;
    private boolean running = false;
    private boolean skipCallback = false;
    // true, amig az idozitesre var
    private boolean waiting = false;

    private Object startLock = new Object();
    private Object timerLock = new Object();

    public TimeoutThread(int timeoutMs) {
        super();

        setName("TimeoutCallbackThread");
        this.timeoutMs = timeoutMs;
    }

    /**
     * Each cycle waits on startLock for rearm(), then up to timeoutMs on timerLock, and then calls
     * onTimeout unless the cycle was cancelled or interrupted.
     */
    public void run() {
        synchronized (startLock) {
            running = true;
        }
        while (true) {
            // inditasra var
            synchronized (startLock) {
                if (!running) {
                    break;
                }
                try {
                    // A rearm() made while the thread is not waiting here is not remembered,
                    // because notify does nothing without a waiter.
                    startLock.wait();
                } catch (InterruptedException ignored) {
                }
                if (!running) {
                    break;
                }

                // idozites
                synchronized (timerLock) {
                    // timerLock is taken while startLock is still held, the same order stopThread()
                    // uses.
                    waiting = true;
                    try {
                        timerLock.wait(timeoutMs);
                    } catch (InterruptedException ignored) {
                        // An interrupt during the timer wait suppresses the callback for this
                        // cycle.
                        skipCallback = true;
                    }
                }
                if (!running) {
                    break;
                }
            }

            synchronized (timerLock) {
                waiting = false;
                // cancel() sets skipCallback and wakes the timer early. The wake-up falls through
                // to here, and the flag stays set until the next rearm().
                if (!skipCallback) {
                    try {
                        onTimeout();
                    } catch (RuntimeException e) {
                        AppUtils.logException(e);
                    }
                }
            }
        }
    }


    /**
     * Uj idozites inditasa.
     */
    public final void rearm() {
        synchronized (startLock) {
            skipCallback = false;
            startLock.notify();
        }
    }

    /**
     * @return true, ha a szal eppen az idozitesre var
     */
    public final boolean isWaiting() {
        synchronized (timerLock) {
            return waiting;
        }
    }

    /**
     * Az aktualis idozites megszakitasa, a callback elmarad.
     */
    public final void cancel() {
        synchronized (timerLock) {
            skipCallback = true;
            timerLock.notify();
        }
    }

    /**
     * Leallitja a szalat.
     */
    public final void stopThread() {
        // Clears running, then wakes whichever wait the thread is in. The loop exits at its next
        // check of running.
        synchronized (startLock) {
            running = false;
            startLock.notify();
            synchronized (timerLock) {
                timerLock.notify();
            }
        }
    }

    /**
     * Callback.
     */
    public abstract void onTimeout();
}
