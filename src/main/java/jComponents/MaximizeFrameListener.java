/*
 * Menu action that maximizes its frame, first bringing it back from an icon or else selecting it
 * and raising it.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MaximizeFrameListener implements ActionListener {
	private javax.swing.JInternalFrame frame;
	private FrameMenuMouseListener owner;
	MaximizeFrameListener(final FrameMenuMouseListener frameMenuMouseListener, final javax.swing.JInternalFrame frame) {
		owner = frameMenuMouseListener;
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent aevent) {
		try{
			// An iconified frame is restored through the task bar before maximizing, so its button
			// is updated too.
			if(frame.isIcon()){
				owner.owner.restoreButton(frame);
			} else {
				owner.owner.setFrameSelected(frame, true);
				frame.moveToFront();
			}
			// setMaximum can throw PropertyVetoException; the catch ignores it and any other
			// exception, so a refused maximize leaves the frame as it was.
			frame.setMaximum(true);
		} catch(Exception e){
			// ignored
		}
	}
}
