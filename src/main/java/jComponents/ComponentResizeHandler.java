package jComponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Eseménykezelő osztály.
 * 
 */
final class ComponentResizeHandler extends ComponentAdapter {
	
	private DocumentViewPanel panel;

	/**
	 * Konstruktor.
	 * 
	 * @param panel DocumentViewPanel
	 */
	ComponentResizeHandler(DocumentViewPanel panel) {
		this.panel = panel;
	}

	/**
	 * Átméretezésnél frissíti az elrendezést.
	 * 
	 * @see ComponentAdapter#componentResized(ComponentEvent e)
	 */
	@Override
	public final void componentResized(ComponentEvent e) {
		// The row is captured before positions are cleared and the reload runs, so the reload can
		// return to it. Requires panel.view.
		panel.updateScrollPosition();
		panel.view.getDocument().clearPositions();
		panel.reload();
	}
}
