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
    * Fills the time-state combo from the model first, then reloads the document's node in the
    * library tree and hands the loader's search index to the suggest field.
    */
   public final void run() {
      owner.stateHistory.setRecord(state);
      AppStart.getSession().getLibraryTree().openItemAsync(state.getContext(), owner.docLoader);
      owner.suggestField.setSearchIndex(owner.docLoader.getSearchIndex());
   }
   
}
