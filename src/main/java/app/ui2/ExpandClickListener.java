package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExpandClickListener extends MouseAdapter {

	private DocumentFrame frame;

	ExpandClickListener( DocumentFrame frame ) {
		this.frame = frame;
	}

	/**
	 * Any click expands the frame's search panel to the full search, whatever the button or click count.
	 */
	@Override
	public final void mouseClicked( MouseEvent e ) {
		frame.searchBar.setSearchMode( true );
	}
}
