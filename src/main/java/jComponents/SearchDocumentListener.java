package jComponents;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Document listener a szöveg karakterszámának frissítéséhez. */
final class SearchDocumentListener implements DocumentListener
{
	/**
	 * Each of the three notifications leads to the same counter refresh. changedUpdate reports
	 * attribute changes, which leave the length unchanged.
	 */
	private ChatQuestionPanel panel;
	
	SearchDocumentListener (ChatQuestionPanel panel)
	{
		super();
		
		this.panel = panel;
	}

	/**
	 * Karakterszám frissítése szöveg beszúrásakor.
	 * @param e nem használt paraméter.
	 */
	@Override
	public final void insertUpdate (DocumentEvent e)
	{
		// Inserting text lowers the remaining count shown by the counter.
		panel.updateCharCount();
	} // end insertUpdate

	/**
	 * Karakterszám frissítése szöveg kivágásakor.
	 * @param e nem használt paraméter.
	 */
	@Override
	public final void removeUpdate (DocumentEvent e)
	{
		// Removing text raises the remaining count and can leave the full state.
		panel.updateCharCount();
	} // end removeUpdate

	/**
	 * Karakterszám frissítése szöveg módosításakor.
	 * @param e nem használt paraméter.
	 */
	@Override
	public final void changedUpdate (DocumentEvent e)
	{
		panel.updateCharCount();
	} // end changedUpdate
} // end SearchDocumentListener
