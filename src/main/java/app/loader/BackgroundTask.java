/*
 * Runs doWork on its own thread in repeated passes, steered by a TaskState guarded by this
 * object's monitor. The thread starts parked in WAIT. requestStart moves it to START when canStart
 * allows, pause sends a running pass back to WAIT, and stopAndWait sets STOP and joins. doWork can
 * call checkStopped to park while WAIT and to learn of STOP. After each pass, and each time
 * checkStopped parks, progress is reset and the task is handed to the DocumentLoader through
 * onTaskFinished.
 */
package app.loader;

import app.search.UpdateException;
import app.util.AppUtils;
import base.DocumentModel;
import jComponents.ProgressAction;
import jComponents.ProgressListener;
import jComponents.ProgressSupport;

public abstract class BackgroundTask extends Thread {
  protected ProgressSupport progress = new ProgressSupport();

  protected DocumentModel owner = null;
  private DocumentLoader pool = null;

  /**
   * Starts as WAIT, so run blocks until requestStart or stopAndWait changes it; every read and
   * write goes through the synchronized accessors.
   */
  private TaskState state = TaskState.WAIT;

  public BackgroundTask(DocumentModel owner, DocumentLoader pool) {
    this.owner = owner;
    this.pool = pool;
  }

  private synchronized TaskState getTaskState() {
    return state;
  }

  private synchronized void setTaskState(TaskState state) {
    this.state = state;
  }

  public final void addListener(ProgressListener listener) {
    progress.addProgressListener(listener);
  }

  /**
   * Only WAIT becomes START, and only when canStart holds. START falls back to WAIT when it does
   * not, and STOP and FINISHED are left alone. notify wakes the thread whether it is parked in run
   * or in checkStopped.
   */
  public final synchronized void requestStart() {
    if (canStart()) {
      if (getTaskState() == TaskState.WAIT)
        setTaskState(TaskState.START);
    }
    else {
      if (getTaskState() == TaskState.START)
        setTaskState(TaskState.WAIT);
    }

    notify();
  }

  /**
   * A running pass (START) goes back to WAIT, so it pauses at its next checkStopped until
   * requestStart; true when it was running.
   */
  public final synchronized boolean pause() {
    if (getTaskState() == TaskState.START) {
      setTaskState(TaskState.WAIT);
      return true;
    }
    return false;
  }

  /**
   * Once STOP is set this does nothing, so repeated calls return at once.
   */
  public final synchronized void stopAndWait() {
    if (getTaskState() != TaskState.STOP) {
      setTaskState(TaskState.STOP);
      notify();

      try {
        // join releases the monitor so run can finish its pass; it returns once the thread has
        // ended, also when it ended on an error before this call.
        join();
      }
      catch (InterruptedException ex) {
        AppUtils.logException(ex);
      }
    }
  }

  public void run() {
    synchronized (this) {
      // Leaves this loop on START or STOP; an interrupt is logged and the wait resumes.
      while (getTaskState() == TaskState.WAIT)
        try {
          wait();
        }
        catch (InterruptedException ex) {
          AppUtils.logException(ex);
        }
    }

    // Each iteration is one pass. A wake-up in FINISHED, as from requestStart, also starts another
    // pass, because only STOP ends the loop.
    while (getTaskState() != TaskState.STOP) {
      try {
        doWork();
      } catch (UpdateException ex) {
        AppUtils.logException(ex);

        if (owner.getView() != null)
          owner.getView().handleUpdateError();
      } catch (Exception ex) {
        AppUtils.logException(ex);
      } finally {
        // Runs after every pass, failed ones included, so listeners always see a reset and START
        // becomes FINISHED unless a stop already arrived.
        progress.fireProgress(ProgressAction.RESET_PROGRESS, 0);

        synchronized (this) {
          if (getTaskState() != TaskState.STOP)
            setTaskState(TaskState.FINISHED);
        }
      }

      releaseToPool();

      synchronized (this) {
        // Skipping the wait on STOP lets a stop that came during the pass end the loop at once;
        // notifyAll then wakes any other thread waiting on this monitor.
        if (getTaskState() != TaskState.STOP)
          try {
            wait();
          } catch (InterruptedException ex) {
            AppUtils.logException(ex);
          }

        notifyAll();
      }
    }
  }

  private void execute() {
    try {
      doWork();
    } catch (UpdateException ex) {
      AppUtils.logException(ex);

      if (owner.getView() != null)
        owner.getView().handleUpdateError();
    } catch (Exception ex) {
      AppUtils.logException(ex);
    } finally {
      progress.fireProgress(ProgressAction.RESET_PROGRESS, 0);

      synchronized (this) {
        if (getTaskState() != TaskState.STOP)
          setTaskState(TaskState.FINISHED);
      }
    }
  }

  protected abstract void doWork() throws UpdateException;

  protected abstract boolean canStart();

  /**
   * Hívjuk meg a doWork futása közben,
   * hogy a szál megállítását lehetővé
   * tegyük.
   * */
  protected synchronized boolean checkStopped() {

    // A loop rather than a single wait, so a wake-up that leaves the state at WAIT parks again;
    // each time, the task is handed back to the pool first.
    while (getTaskState() == TaskState.WAIT) {
      progress.fireProgress(ProgressAction.RESET_PROGRESS, 0);
      releaseToPool();

      try {
        wait();
      } catch (InterruptedException ex) {
        AppUtils.logException(ex);
      }
    }

    // True tells doWork to return early; the run loop then sees STOP and exits.
    if (getTaskState() == TaskState.STOP) {
      progress.fireProgress(ProgressAction.RESET_PROGRESS, 0);
      return true;
    }
    else
      return false;
  }

  private void releaseToPool() {
    pool.onTaskFinished(this);
  }

  protected void finalize() {
    owner = null;
    pool = null;
    progress = null;
  }
}
