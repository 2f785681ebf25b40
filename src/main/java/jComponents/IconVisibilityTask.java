/*
 * Runnable that shows or hides the search field's spinner label, and when showing it, first places
 * the label just to the right of the typed text.
 */
package jComponents;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

/**
 * Ikon megjelenítését vagy elrejtését végrehajtó feladat.
 * 
 */
final class IconVisibilityTask implements Runnable {

	private SearchingTextField owner;
	private boolean visible;

	/**
	 * Konstruktor.
	 * 
	 * @param owner SearchingTextField
	 * @param visible boolean
	 */
	IconVisibilityTask(SearchingTextField owner, boolean visible) {
		this.owner = owner;
		this.visible = visible;
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public final void run() {
		if (visible) {      	
			Graphics2D g;
			FontRenderContext frc = (g = (Graphics2D) owner.getGraphics()).getFontRenderContext();
			int textWidth = (int) owner.getFont().getStringBounds(owner.getText(), frc).getWidth();

			// The 20×20 label starts 5 pixels after the text's rendered width and is centred
			// vertically: for a 30-pixel-high field, y = 15 - 10 = 5.
			owner.spinnerLabel.setBounds(textWidth + 5, owner.getHeight() / 2 - 10, 20, 20);
		}
		
		owner.spinnerLabel.setVisible(visible);
	}     
}
