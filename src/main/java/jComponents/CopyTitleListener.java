/*
 * Menu action that copies the document text of the frame it was built for.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.ui2.DocumentFrame;

final class CopyTitleListener implements ActionListener {
	private javax.swing.JInternalFrame frame;
	private FrameMenuMouseListener owner;
	CopyTitleListener(final FrameMenuMouseListener frameMenuMouseListener, final javax.swing.JInternalFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * The frame must be a DocumentFrame, because the cast below throws otherwise;
	 * FrameMenuMouseListener adds this item only for such frames.
	 */
	@Override
	public final void actionPerformed(final ActionEvent aevent) {
		((DocumentFrame)frame).copyDocumentText();
	}
}
