/*
 * Holds a component list, a finished count and a dialog. When run, it resumes
 * UiResources.updateComponentUi one index past that count.
 */
package app.license;

import briteNor.ProgressDialog;

import java.util.List;

final class ProgressStepTask implements Runnable {
  // public methods

  ProgressStepTask(List objectsToChange, int numOfReadyObjects,
      ProgressDialog progressDialog) {
    task= objectsToChange;
    progress= numOfReadyObjects;
    this.progressDialog= progressDialog;
  }

  public final void run() {
    // A task constructed with 4 continues at 5.
    UiResources.updateComponentUi(task, progress + 1, progressDialog);
  }

  // private definitions

  private ProgressDialog progressDialog;
  private int progress;
  private List task;
}
