/*
 * Key filter for a decision search text field: Enter opens the selected case, typed characters
 * outside the allowed set are blanked, and releasing a key in an emptied field clears the result
 * pane.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import app.util.AppUtils;

final class DigitsOnlyKeyFilter extends KeyAdapter {
	private boolean allowAny;
	private DecisionSearchWindow owner;
	
	DigitsOnlyKeyFilter(DecisionSearchWindow window, boolean allowAny)
	{
		owner = window;
		this.allowAny = allowAny;
	}
	
	@Override
	public final void keyReleased(KeyEvent event)
	{
		if
		(
			event.getSource() instanceof JTextField &&
			AppUtils.isNullOrEmpty(
				((JTextField) event.getSource()).getText())
		)
			owner.resultPane.setText("");
	}
	
	@Override
	public final void keyTyped(KeyEvent event)
	{
		char ch = event.getKeyChar();
		// Enter with exactly Ctrl held skips this branch and is blanked below instead of opening a
		// case.
		if (event.getModifiers() != KeyEvent.CTRL_MASK && ch == '\n')
		{
			owner.openSelectedCase(true);
			return;
		}
		else if
		(
			!Character.isDigit(ch) &&
			(allowAny || !AppUtils.isRomanChar(ch)) &&
			ch != '\b'
		)
			event.setKeyChar('\0');
	}
}
