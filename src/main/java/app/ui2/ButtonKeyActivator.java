package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JRadioButton;

final class ButtonKeyActivator extends KeyAdapter {
	private LawSearchFrame owner;
	
	ButtonKeyActivator(LawSearchFrame prog_main_copy)
	{
	}
	
	@Override
	public final void keyReleased(KeyEvent event)
	{
		Object button = event.getSource();
		int keyCode;
		// Releasing Enter or Space clicks the source, which must be a JRadioButton for
		// the cast.
		if
		(
			((keyCode = event.getKeyCode()) == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_SPACE) &&
			button != null
		)
			((JRadioButton) button).doClick();
	}
}
