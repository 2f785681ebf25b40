/*
 * Keeps the toolbar's preferred height at a whole number of 32-pixel rows that covers its last
 * component, and revalidates only when the height changes.
 */
package app.search2;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ToolbarResizeListener extends ComponentAdapter{
	private OfflineDocumentsWindow window;
	
	ToolbarResizeListener(OfflineDocumentsWindow window){
		super();
		this.window = window;
	}

	// Sizes the toolbar to whole rows of 32 pixels so that wrapped components stay visible.
	@Override
	public final void componentResized(ComponentEvent componentevent){
		int k = window.lastToolbarComponent.getY() + window.lastToolbarComponent.getHeight();
		int rows = k / 32;
		if(k % 32 > 0) rows++;
		// Example: a bottom edge at 70 gives two full rows plus 6, so three rows and 96 pixels; a
		// bottom edge at 0 still yields 32.
		int height = rows > 0 ? rows * 32 : 32;
		if(height != window.toolBar.getHeight()){
			window.toolBar.setPreferredSize(new Dimension(window.toolBar.getWidth(), height));
			window.toolBar.revalidate();
		}
	}
}
