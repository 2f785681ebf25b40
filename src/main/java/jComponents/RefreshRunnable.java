/*
 * Runnable that calls activateSelected on the ResultList held by its DelayedRefresher.
 */
package jComponents;

final class RefreshRunnable implements Runnable {
    private DelayedRefresher owner;

    RefreshRunnable(DelayedRefresher parent) {
        this.owner = parent;
    }

    public final void run() {
        owner.owner.activateSelected();
    }
}
