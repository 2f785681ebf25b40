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
      // The top row and its offset are copied only when page document, index and document all
      // exist; reload runs regardless.
      if (owner.getPageDocument() != null &&
          pageModel.getIndex() != null &&
          owner.document != null) {
         owner.document.setRowId(pageModel.getIndex().getDataSet().getSszCode());
         owner.document.setRowOffset(pageModel.getIndexOffset());
      }
      owner.reloadDocument(false);
   }

}
