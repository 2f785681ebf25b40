/*
 * Action listener for the fit-width box. It disables auto-fit, saves the narrow wrap setting and
 * narrows the search bar to match the box. When the box is checked, the frame resizes to bounds;
 * otherwise the saved bounds are restored.
 */
package app.ui2;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.util.AppUtils;

final class ToggleBoundsAction implements ActionListener {

   private DocumentFrame owner;
   
   ToggleBoundsAction(DocumentFrame frame) {
      owner = frame;
   }
   
   public final void actionPerformed(ActionEvent e) {
     DocumentFrame.disableAutoFit(owner, true);
     DocumentFrame.saveNarrowWrap(owner);
     owner.searchBar.setNarrow(owner.fitWidthBox.isSelected());
     if (owner.fitWidthBox.isSelected()) {
       owner.resizeToBounds();
     } else {
       Rectangle bounds = owner.getSavedBounds();
       // Saved bounds with zero width or height fall back to the desktop bounds; if that fails,
       // the error is logged and the frame keeps its size.
       if ((bounds.width > 0) && (bounds.height > 0)) {
         owner.setBounds(bounds);
       } else {
         try {
           owner.setBounds(app.search2.MainWindow.getDesktopBounds());
         } catch (Exception ex) {
            AppUtils.logException(ex);
         }
       }
     }
   }
   
}
