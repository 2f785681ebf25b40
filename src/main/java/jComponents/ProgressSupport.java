/*
 * Dispatches progress updates to registered ProgressListener objects, and offers static helpers
 * for running work relative to the Swing event dispatch thread. fireProgress maps each
 * ProgressAction to a listener call and remembers the last maximum set. The advanceProgress
 * methods turn a change in a progress ratio into a number of steps and fire them.
 * runAsyncWithCallback moves work off the event thread through a CallbackThread, which returns its
 * callback to that thread.
 */
package jComponents;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import app.util.AppUtils;
import app.util.CompletionCallback;

public final class ProgressSupport {
    private EventListenerList listeners = new EventListenerList();
    /**
     * Holds the last value passed with SET_PROGRESS_MAX, or 0 before any has been passed;
     * getProgress returns it.
     */
    private int               progress;

    public final synchronized void addProgressListener(ProgressListener l) {
        this.listeners.add(ProgressListener.class, l);
    }

    private synchronized void removeProgressListener(ProgressListener l) {
        this.listeners.remove(ProgressListener.class, l);
    }

    public final void fireProgress(ProgressAction eventType, int range) {
        if(eventType == ProgressAction.SET_PROGRESS_MAX) {
            // The value is stored before the listeners run, so a listener that calls getProgress
            // sees the new maximum.
            this.progress = range;
        }

        Object[] listenerList = this.listeners.getListenerList();

        for(int i = 0; i < listenerList.length; i += 2) {
            if(listenerList[i] == ProgressListener.class) {
                ProgressListener listener = (ProgressListener)listenerList[i + 1];
                switch(eventType) {
                    case RESET_PROGRESS:
                        listener.reset();
                        break;
                    case SET_PROGRESS_MAX:
                        listener.setMaximum(range);
                        break;
                    case STEP_PROGRESS:
                        // A range of 1 or less, including 0 and negative values, calls step()
                        // once; a larger range calls stepBy with the full count.
                        if(range <= 1) {
                            listener.step();
                        } else {
                            listener.stepBy(range);
                        }
                }
            }
        }

    }

    public final int getProgress() {
        return this.progress;
    }

    public static void runOnEdtBlocking(Runnable runnable) {
        if(!SwingUtilities.isEventDispatchThread()) {
            try {
                // Blocks until the runnable has run on the event thread. An interruption, or an
                // exception thrown by the runnable, is logged and not rethrown.
                SwingUtilities.invokeAndWait(runnable);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        } else {
            runnable.run();
        }

    }

    public static boolean runOnEdtOrNow(Runnable runnable) {
        if(!SwingUtilities.isEventDispatchThread()) {
            // Returns false because the runnable only runs later; true means it has already run on
            // the calling thread.
            SwingUtilities.invokeLater(runnable);
            return false;
        } else {
            runnable.run();
            return true;
        }
    }

    private static void runWithCallback(Runnable action, CompletionCallback callback) {
        runAsyncWithCallback(action, callback, null);
    }

    public static void runAsyncWithCallback(Runnable action, CompletionCallback callback, Object callbackArg) {
        if(SwingUtilities.isEventDispatchThread()) {
            // On the event thread the action moves to a new CallbackThread so the UI is not
            // blocked, and this method returns at once.
            CallbackThread cbt = new CallbackThread(action, callback, callbackArg);
            cbt.start();
        } else {
            // Off the event thread, the action and the callback both run synchronously on the
            // calling thread, and the callback is not moved to the event thread.
            action.run();
            callback.onComplete(callbackArg);
        }

    }

    // Raises oldMax until oldState/oldMax no longer exceeds newState/newMax,
    // firing one step (times multiplier) per increment; returns the raised oldMax.
    private int advanceProgress(int newState, int newMax, int oldState, int oldMax, int multiplier) {
        int steps = 0;

        while((double)newState / (double)newMax < (double)oldState / (double)oldMax) {
            ++oldMax;
            ++steps;
        }

        if(steps != 0) {
            this.fireProgress(ProgressAction.STEP_PROGRESS, steps * multiplier);
        }

        return oldMax;
    }

    public static int advanceProgress(ProgressSupport progress, int newState, int newMax, int oldState, int oldMax, int multiplier) {
        if(progress != null) {
            int steps = 0;

            // Example: with newState 5, newMax 10, oldState 3 and oldMax 4, the ratios 3/4 and 3/5
            // exceed 5/10 but 3/6 does not. So oldMax becomes 6, steps is 2, and with multiplier 3
            // the listeners get stepBy(6).
            while((double)newState / (double)newMax < (double)oldState / (double)oldMax) {
                ++oldMax;
                ++steps;
            }

            if(steps != 0) {
                progress.fireProgress(ProgressAction.STEP_PROGRESS, steps * multiplier);
            }

            return oldMax;
        } else {
            // A null support skips the work and returns 0 instead of a raised maximum.
            return 0;
        }
    }
}
