package app.ui2;

final class FocusRestoreTask implements Runnable {

   private DocumentFrame owner;
   
   FocusRestoreTask(DocumentFrame frame) {
      owner = frame;
   }
      
   public final void run() {
      owner.refreshToolbar();
      owner.updateNavButtons();
      if (owner.document.getTimeStates() != null) {
         if (owner.document.isCompared()) {
            owner.docLoader.showFirstChanged();
         }
      }
      // Focus moves only while a component in the frame holds it; the search field wins over the
      // suggest field.
      if (owner.getFocusOwner() == null) return;
      if (owner.searchField.isEnabled()) {
        owner.searchField.requestFocus();
      } else if (owner.suggestField.isEnabled()) {
         owner.suggestField.requestFocus();
      }
   }
   
}
