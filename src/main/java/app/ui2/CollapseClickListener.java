package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CollapseClickListener extends MouseAdapter {

	private DocumentFrame frame;

	CollapseClickListener( DocumentFrame frame ) {
		this.frame = frame;
	}

	/**
	 * Any click collapses the frame's search panel to the paragraph jump, whatever the button or click count.
	 */
	@Override
	public final void mouseClicked( MouseEvent e ) {
		frame.searchBar.setSearchMode( false );
	}
}
