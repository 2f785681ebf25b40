/*
 * Restricts typed characters to digits, plus the letters isRomanChar accepts while
 * numberStyleCombo is selected. Each accepted character is written back in upper case and every
 * other one becomes '\0'. Enter starts a Refine search with the panel's current text.
 */
package app.search2;

import app.util.AppUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyTypedListener extends KeyAdapter {
	private SearchFrame panel;

	KeyTypedListener(SearchFrame panel) {
		this.panel = panel;
	}

	@Override
	public final void keyTyped(KeyEvent ev) {
		String text;
		// Typing '7' always passes; a letter passes only with the Roman style selected and is then
		// written back uppercased.
		if (!AppUtils.isInteger(text = String.valueOf(ev.getKeyChar()).toUpperCase())
				&& (!panel.numberStyleCombo.isSelected()
						|| !AppUtils.isRomanChar(ev.getKeyChar()))) {
			ev.setKeyChar('\0');
		} else {
			ev.setKeyChar(text.charAt(0));
		}
	}

	@Override
	public final void keyPressed(KeyEvent ev) {
		if (KeyEvent.VK_ENTER == ev.getKeyCode()) {
			SearchFrame.searchWith(panel, SearchFrame.searchTextFor(panel, SearchAction.Refine), SearchAction.Refine);
		}
	}
}
