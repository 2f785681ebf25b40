package jComponents;

import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Takes its view's preferred width and height, except on an axis whose scroll bar policy is
 * ALWAYS, or when a preferred size was set.
 */
final class AdaptiveScrollPane extends JScrollPane {
	private ScrollablePopupMenu owner;

	AdaptiveScrollPane(final ScrollablePopupMenu owner) {
	}

	@Override
	public final Dimension getPreferredSize() {
		final Dimension size = super.getPreferredSize();
		if (isPreferredSizeSet()) {
			/**
			 * set by programmer at some point in code
			 */
			return size;
		}
		/**
		 * Uses the preferred size of the component inside the viewport
		 */
		final Dimension prefSize;
		// Requires a view in the viewport.
		prefSize = getViewport().getView().getPreferredSize();

		if (getHorizontalScrollBarPolicy() != JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS) {
			size.width = prefSize.width;
		}
		if (getVerticalScrollBarPolicy() != JScrollPane.VERTICAL_SCROLLBAR_ALWAYS) {
			size.height = prefSize.height;
		}
		return size;
	}
}
