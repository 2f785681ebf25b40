package app.ui2;

import base.DocumentModel;
import enter.AppStart;

final class ViewUpdateTask implements Runnable {

   private DocumentFrame owner;
   private DocumentModel state;
   
   ViewUpdateTask(DocumentFrame frame, DocumentModel state) {
      owner = frame;
      this.state = state;
   }
   
   /**
    * Records the state in history first, then pushes the selection to the viewer and history
    * control.
    */
   public final void run() {
      owner.stateHistory.add(state);
      AppStart.getSession().getViewer().update(owner.document.getSelection(), owner.currentSelection);
      owner.historyControl.set(owner.currentSelection.toKey());
   }
   
}
