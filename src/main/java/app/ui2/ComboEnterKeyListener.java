package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;

final class ComboEnterKeyListener extends KeyAdapter {
	private JComboBox combo;
	private boolean popupWasVisible;
	private DecisionSearchWindow owner;
	
	ComboEnterKeyListener(DecisionSearchWindow window, JComboBox comboBox)
	{
		owner = window;
		combo = comboBox;
		comboBox.addKeyListener(this);
	}
	
	@Override
	public final void keyPressed(KeyEvent event)
	{
		// Records whether the popup was open at press time, because by
		// release the popup may already be closed.
		if (event.getKeyCode() == KeyEvent.VK_ENTER)
			popupWasVisible = combo.isPopupVisible();
	}
	
	@Override
	public final void keyReleased(KeyEvent event)
	{
		// Enter with only Ctrl held, or an Enter that closed an
		// open popup, opens no case.
		if
		(
			event.getModifiers() != KeyEvent.CTRL_MASK &&
			event.getKeyCode() == KeyEvent.VK_ENTER &&
			!popupWasVisible
		)
			owner.openSelectedCase(true);
	}
}
