/*
 * Places the popup frame just left of the anchor frame, at the anchor's y and with its width and
 * height, then copies the anchor's state into it. The finally block fires the popup's state change
 * with false even when measuring or copying throws.
 */
package app.search2;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;

final class BoundsUpdateTask implements Runnable {
	private SearchFrame anchor;
	private SearchFrame popup;

	BoundsUpdateTask(SearchFrame popup, SearchFrame anchor) {
		this.popup = popup;
		this.anchor = anchor;
	}

	@Override
	public final void run() {
		try {
			Font titleFont = UIManager.getFont("InternalFrame.titleFont");
			String title = anchor.getTitle();
			int textWidth = anchor.getFontMetrics(titleFont).stringWidth(title);
			Insets margins = anchor.getInsets();
			int extra = margins == null ? 0 : margins.left + margins.right;
			// Example: a title 120 pixels wide with insets of 4 and 4 gives extra 8, so the
			// popup's x is the anchor's x minus (120 + 16), that is minus 136.
			popup.setBounds(anchor.getX() - (textWidth + (extra << 1)), anchor.getY(), anchor.getWidth(),
					anchor.getHeight());
			popup.copyFrom(anchor);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			popup.fireStateChange(false);
		}
	}
}
