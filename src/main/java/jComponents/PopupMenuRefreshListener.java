/*
 * Clears the combo box tooltip and editor text while its popup opens. When the popup closes, it
 * restores the tooltip, reloads the entries from the owner's item list while keeping the
 * selection, and queues a focus task.
 */
package jComponents;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupMenuRefreshListener implements PopupMenuListener
{
	final CommentComboBox owner;

	PopupMenuRefreshListener(final CommentComboBox owner)
	{
		this.owner = owner;
	}

	@Override
	public final void popupMenuWillBecomeVisible(final PopupMenuEvent event)
	{
		owner.setToolTipText(null);
		owner.editorComponent.setText("");
	}

	@Override
	public final void popupMenuWillBecomeInvisible(final PopupMenuEvent event)
	{
		owner.setToolTipText("Kommentárok gyorsindítása");
		// The selection is read before the reload because removeAllItems clears it.
		final Object current = owner.getSelectedItem();
		owner.removeAllItems();
		for (ComboItem item : owner.items)
		{
			owner.addItem(item);
		}
		owner.setSelectedItem(current);
		SwingUtilities.invokeLater(new CommentFieldFocusTask(this));
	}

	@Override
	public final void popupMenuCanceled(final PopupMenuEvent event)
	{
	}
}
