/*
 * Commits an AutoWidthComboBox's selection when the Enter key is released, passing the event
 * source, the combo this listener is registered on, to commitSelection.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterCommitListener extends KeyAdapter
	{
	private AutoWidthComboBox combo;

	EnterCommitListener(final AutoWidthComboBox comboBox)
		{
		this.combo=comboBox;
		}

	/**
	 * Enter felengedésekor véglegesíti a kiválasztást.
	 */
	@Override
	public final void keyReleased(KeyEvent e)
		{
		if (KeyEvent.VK_ENTER == e.getKeyCode())
			{
			this.combo.commitSelection((AutoWidthComboBox)e.getSource());
			}
		}
	}
