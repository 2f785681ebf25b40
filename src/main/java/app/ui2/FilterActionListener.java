/*
 * When the comment check box is selected, sets the document's rows to a new list of the frame's
 * selected parts; otherwise it passes null.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

final class FilterActionListener implements ActionListener {

	private DocumentFrame frame;

	FilterActionListener( DocumentFrame frame ) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed( ActionEvent e ) {
		frame.document.setRows( frame.commentCheck.isSelected() ? new LinkedList( frame.getSelectedParts() ) : null );
	}
}
