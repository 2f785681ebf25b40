/*
 * Focus listener for the bar's primary field. It paints the field with the highlight color while
 * it has focus. On focus loss it restores the background the field had when this listener was
 * constructed, so a background set later is overwritten.
 */
package jComponents;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusHighlightListener implements FocusListener {

	private Color originalBackground;
	private Color highlight;
	private SearchBar panel;


	FocusHighlightListener(SearchBar panel, Color highlight) {
		this.panel = panel;
		this.highlight = highlight;
		this.originalBackground = panel.input.getBackground();
	}


	@Override
	public final void focusGained(FocusEvent evt) {
		panel.input.setBackground(highlight);
	}


	@Override
	public final void focusLost(FocusEvent evt) {
		panel.input.setBackground(originalBackground);
	}

}
