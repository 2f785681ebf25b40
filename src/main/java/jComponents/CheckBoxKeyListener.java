package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener attached to a {@link TriStateCheckBox}; it performs no action.
 */
final class CheckBoxKeyListener extends KeyAdapter
{
	/**
	 * Reference to the check box object.
	 */
	private TriStateCheckBox owner;

	/**
	 * Constructs the key listener; the check box is not stored.
	 * @param checkBox the associated check box
	 */
	CheckBoxKeyListener(final TriStateCheckBox checkBox)
	{
	}

	/**
	 * Intentionally empty; releasing a key adds no behavior.
	 */
	@Override
	public final void keyReleased(final KeyEvent event)
	{

	}

}
