/*
 * Schedules a delayed activateSelected on a ResultList through TimeoutThread(200).
 * restartAndRefresh runs a still-pending refresh at once and then re-arms; cancelPending drops it.
 * Timeouts go through ProgressSupport.runOnEdtOrNow.
 */
package jComponents;

import app.util.TimeoutThread;

final class DelayedRefresher extends TimeoutThread {
    ResultList owner;
    
    public DelayedRefresher(ResultList owner) {
        super(200);
        this.owner = owner;
    }

    public final void restartAndRefresh() {
        if (isWaiting()) {
            super.cancel();
            onTimeout();
        }
        super.rearm();
    }

    public final void cancelPending() {
        super.cancel();
    }


    @Override
    public final void onTimeout() {
        ProgressSupport.runOnEdtOrNow(new RefreshRunnable(this));        
    }
}
