/*
 * Keeps the task bar and the active frame in step with one base internal frame's lifecycle.
 * Activation and deactivation toggle its task bar button's selection. Iconifying marks the button
 * iconified and reactivates the welcome frames. Closing a frame that hides on close is handled
 * like iconifying. Otherwise its button is removed, then the last document frame or the welcome
 * frames are activated, and only then is the frame unregistered from the session.
 */
package app.search2;

import enter.AppStart;

import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import app.ui2.DocumentFrame;

final class FrameStateListener extends InternalFrameAdapter {

    private BaseInternalFrame frame;

	FrameStateListener(BaseInternalFrame frame) {
		this.frame = frame;
	}
	
    @Override
	public final void internalFrameClosed(InternalFrameEvent e) {
        // Frames that hide on close stay registered and keep their button; they only get the
        // iconify handling.
        if (e.getInternalFrame().getDefaultCloseOperation() == WindowConstants.HIDE_ON_CLOSE)
        	internalFrameIconified(e);
        else {
    		AppStart.getSession().getDesktop().getTaskBar().removeFrameButton(frame);

    		// ha nem dokumentum ablak van elöl, de van nyitott dokumentum, az utolsót aktiváljuk
    		if (AppStart.getSession().getDesktop().getCurrentFrame() instanceof DocumentFrame == false && (!AppStart.getSession().getDocumentFrames().isEmpty()))
    			AppStart.getSession().setActiveDocument( (DocumentFrame) AppStart.getSession().getDocumentFrames().lastElement());
    		else {
        		AppStart.getSession().getDesktop().getDesktopPane().activateWelcomeFrames();
    		}
            // The frame is unregistered from the session only after another frame is activated or
            // activateWelcomeFrames runs.
            AppStart.getSession().unregisterFrame(frame);
        }
    }
    
    @Override
    public final void internalFrameIconified(InternalFrameEvent e) {
		// The registry is updated before activateWelcomeFrames runs.
		AppStart.getSession().getDesktop().getTaskBar().iconifyButton(frame);

		AppStart.getSession().getDesktop().getDesktopPane().activateWelcomeFrames();
    }
    
    
    @Override
    public final void internalFrameActivated(InternalFrameEvent e) {
    	// The event's frame is ignored; the button updated is always the frame this listener was
    	// built for.
    	AppStart.getSession().getDesktop().getTaskBar().setFrameSelected(frame, true);
    }
    
    @Override
    public final void internalFrameDeactivated(InternalFrameEvent e) {
    	AppStart.getSession().getDesktop().getTaskBar().setFrameSelected(frame, false);
    }
}
