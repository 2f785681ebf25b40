/*
 * Action listener whose effect depends on the owner's view mode: law frames save the document and
 * editable viewers enable editing.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAction implements ActionListener {

   private DocumentFrame owner;
   
   SaveAction(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void actionPerformed(ActionEvent e) {
    if (owner.viewMode == DocFrameType.LAW_DOCFRAME) {
      owner.saveDocument();
    } else if (owner.viewMode == DocFrameType.EDITABLEVIEWER_DOCFRAME) {
      owner.enableEditing();
    } else {
      // Any other mode, including null, throws an IllegalStateException that names the mode.
      throw new IllegalStateException("Save error.doctype:" + owner.viewMode);
    }
   }
   
}
