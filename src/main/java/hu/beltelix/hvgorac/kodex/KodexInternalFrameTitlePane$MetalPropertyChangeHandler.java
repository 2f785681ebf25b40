package hu.beltelix.hvgorac.kodex;

import java.beans.PropertyChangeEvent;

import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

/**
 * Updates the title pane when the selection, message type or maximized state of the frame changes.
 */
class KodexInternalFrameTitlePane$MetalPropertyChangeHandler extends BasicInternalFrameTitlePane.PropertyChangeHandler {
    private KodexInternalFrameTitlePane titlePane;

    KodexInternalFrameTitlePane$MetalPropertyChangeHandler(KodexInternalFrameTitlePane paramTitlePane)
    {
        paramTitlePane.super();
        titlePane = paramTitlePane;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String prop = (String) evt.getPropertyName();

        // Only the paintActive flags change here; the base handler, called last, still handles
        // selection.
        if (prop.equals(JInternalFrame.IS_SELECTED_PROPERTY)) {
            Boolean b = (Boolean) evt.getNewValue();
            titlePane.iconButton.putClientProperty("paintActive", b);
            titlePane.closeButton.putClientProperty("paintActive", b);
            titlePane.maxButton.putClientProperty("paintActive", b);
        } else if ("JInternalFrame.messageType".equals(prop)) {
            titlePane.applyMessageType();
            // Repaints the whole frame, not just the pane, after the title colour keys and
            // closability change.
            titlePane.frame.repaint();
        } else if ("JInternalFrame.isMaximized".equals(prop)) {
            titlePane.maxButton.setToolTipText(((Boolean) evt.getNewValue()).booleanValue() ?
                    UIManager.getString("InternalFrame.restoreButtonToolTip") :
                    UIManager.getString("InternalFrame.maxButtonToolTip"));
            // minIcon stands for the restore icon while maximized, as in setButtonIcons.
            titlePane.maxButton.setIcon(((Boolean) evt.getNewValue()).booleanValue() ? titlePane.minIcon : titlePane.maxIcon);
        }
        super.propertyChange(evt);
    }
}
