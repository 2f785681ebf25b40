/*
 * Rebuilds existing windows under a new look. It gathers their components, installs the look,
 * shows a progress dialog sized to the component count, and starts updating from index zero.
 */
package app.license;

import briteNor.ProgressDialog;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

final class LookRefreshTask implements Runnable {
  // public methods

  LookRefreshTask(String className) {
    this.className= className;
  }

  public final void run() {
    List task= new ArrayList();
    // Components are collected before the install, so the list holds only the windows open at that
    // moment.
    Window frames[]= JFrame.getWindows();
    for (int i= 0, sup= frames.length; i < sup; i++)
      UiResources.collectComponents(task, frames[i]);
    UiResources.installLookAndFeel(className);
    ProgressDialog progressDialog= new ProgressDialog(
        "Kinézet frissítése folyamatban...", false, false);
    progressDialog.setAlwaysOnTop(true);
    progressDialog.setTotalSteps(task.size());
    progressDialog.setVisible(true);
    UiResources.updateComponentUi(task, 0, progressDialog);
  }

  // private definitions

  private String className;
}
