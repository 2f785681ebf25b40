/*
 * Goes one level up by opening childNodes entry -1, which buildPageHtml fills with the parent, or
 * with the node itself at the root.
 */
package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpButtonListener implements ActionListener {
	private ContentFrame dw;

	UpButtonListener(ContentFrame dw) {
		this.dw = dw;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dw.openLink(-1);
	}
}
