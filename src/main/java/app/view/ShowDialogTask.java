/*
 * Builds a ReverseLinkWindow for the panel's hovered row, the given link type and the panel's
 * document, then adds it to the main window's desktop pane. hoveredRow is read when run executes,
 * not at construction, so it reflects the row hovered at that time. The pending position is
 * applied only when both it and the page view exist.
 */
package app.view;

import app.search2.MainWindow;
import app.search2.ReverseLinkWindow;

import base.LinkType;

import enter.AppStart;

import jComponents.FrameDesktopPane;

/**
 * A runnable that shows a ReverseLinkWindow for the hovered row.
 */
final class ShowDialogTask implements Runnable {
    private DocumentPanel owner;
    private LinkType unitType;
    
    ShowDialogTask(DocumentPanel host, LinkType typ) {
        this.owner = host;
        this.unitType = typ;
    }
    
    @Override
    public final void run() {
        ReverseLinkWindow frame;
        FrameDesktopPane pane;
        
        frame = new ReverseLinkWindow(owner.hoveredRow, unitType, owner.document);
        
        AppStart.getSession().getDesktop();
        pane = MainWindow.getDesktopPane();
        
        if(owner.getPendingPosition() != null && owner.pageView != null)
            pane.setPosition(owner.pageView, owner.getPendingPosition());
        
        // The frame joins the pane before it is made visible, so it first appears inside the
        // desktop.
        pane.add(frame);
        frame.setVisible(true);
    }
}
