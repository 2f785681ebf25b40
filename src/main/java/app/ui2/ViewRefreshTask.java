package app.ui2;

import base.DocumentModel;

final class ViewRefreshTask implements Runnable {

   private DocumentFrame owner;
   
   ViewRefreshTask(DocumentFrame frame) {
      owner = frame;
   }

   public final void run() {
      owner.commitPosition();
      DocumentModel pageModel = owner.pageView.getDocument();
      // Selection is copied only when page document, index and document all exist; reload runs
      // regardless.
      if (owner.getPageDocument() != null &&
          pageModel.getIndex() != null &&
          owner.document != null) {
         owner.document.setLocation(pageModel.getIndex().getDataSet().getKey());
         owner.document.setRowOffset(pageModel.getIndexOffset());
      }
      owner.reloadDocument2(false);
   }

}
