package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExpandClickListener extends MouseAdapter {

	private DocumentFrame frame;

	ExpandClickListener( DocumentFrame frame ) {
		this.frame = frame;
	}

	/**
	 * Any click expands the frame, whatever the button or click count.
	 */
	@Override
	public final void mouseClicked( MouseEvent e ) {
		frame.setExpanded( true );
	}
}
