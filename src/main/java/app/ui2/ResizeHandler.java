/*
 * On resize, lays out the info labels again and redraws the current page set only when that
 * changed the back panel's preferred height.
 */
package app.ui2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeHandler extends ComponentAdapter {

	private DocumentFrame frame;

	ResizeHandler( DocumentFrame frame ) {
		this.frame = frame;
	}

	@Override
	public final void componentResized( ComponentEvent e ) {
		int prevHeight = frame.backPanel.getPreferredSize().height;
		frame.layoutInfoLabels();
		if( prevHeight != frame.backPanel.getPreferredSize().height ) {
			frame.showPageSet( frame.getCurrentPageSet() );
		}
	}

}
