/*
 * Recomputes the panel's scroll arrows whenever the watched component is resized or shown. Other
 * component events keep the adapter's empty defaults.
 */
package app.search2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeRefreshAdapter extends ComponentAdapter {
	private SearchFrame panel;

	ResizeRefreshAdapter(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void componentResized(ComponentEvent e) {
		SearchFrame.updateScrollArrows(this.panel);
	}

	@Override
	public final void componentShown(ComponentEvent e) {
		SearchFrame.updateScrollArrows(this.panel);
	}

}
