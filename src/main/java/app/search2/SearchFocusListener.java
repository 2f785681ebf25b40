/*
 * Selects all the text when the search field gains focus and clears the selection when it loses
 * focus. It turns the frame's highlight off while the field is focused and on again afterwards, so
 * the highlight colour only appears on an unfocused field.
 */
package app.search2;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

final class SearchFocusListener implements FocusListener {
	private ContentFrame dw;

	SearchFocusListener(ContentFrame dw) {
		this.dw = dw;
	}

	@Override
	public final void focusGained(FocusEvent fe) {
		Component comp;
		if ((comp = fe.getComponent()).isEnabled() && comp instanceof JTextComponent) {
			((JTextComponent) comp).selectAll();
		}
		dw.setHighlighted(false);
	}

	@Override
	public final void focusLost(FocusEvent fe) {
		Component comp;
		if ((comp = fe.getComponent()).isEnabled() && comp instanceof JTextComponent) {
			((JTextComponent) comp).select(0, 0);
		}
		dw.setHighlighted(true);
	}
}
