package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import app.license.AppState;

/**
 * Billentyû események kezelése.
 */
final class QuestionKeyListener extends KeyAdapter
{
	private ChatQuestionPanel panel;
	
	QuestionKeyListener (ChatQuestionPanel panel)
	{
		super();

		this.panel = panel;
	}

	/**
	 * Billentyû lenyomása esemény.
	 * @param event lenyomott billentyûnek megfelelõ esemény.
	 */
	@Override
	public final void keyPressed (final KeyEvent event)
	{
		final int keyCode = event.getKeyCode();
		// Meta is accepted as well as Ctrl, so Cmd+Enter works on macOS.
		final boolean ctrlDown = ((event.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK)
				|| ((event.getModifiersEx() & KeyEvent.META_DOWN_MASK) == KeyEvent.META_DOWN_MASK);
		// Prevent deletion if search text is empty
		if (keyCode == KeyEvent.VK_DELETE && panel.getText().length() == 0)
		{
			event.consume();
		}
		// Enter is special case
		if (keyCode == KeyEvent.VK_ENTER)
		{
			// Search for ctrl + Enter, let Java handle plain Enter
			if (ctrlDown)
			{
				// Alternate search needs Shift held as well, and only when AppState.isFlagE() is
				// true.
				final boolean alternate = AppState.isFlagE() && (event.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK)
						== KeyEvent.SHIFT_DOWN_MASK;
				panel.search(alternate);
			}
			// Limit maximum amount of text lines to 5
			else if (panel.searchField.getLineCount() > 5)
			{
				event.consume();
			}
		}
	} // end keyPressed
} // end QuestionKeyListener
