/*
 * Commits an AutoWidthComboBox's selection when its popup closes, but only if the selection
 * changed while the popup was open.
 */
package jComponents;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupCommitListener implements PopupMenuListener
	{
	private AutoWidthComboBox combo;

	PopupCommitListener(final AutoWidthComboBox combo)
		{
		this.combo=combo;
		}

	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent)
		{
		this.combo.previousSelection=this.combo.getSelectedItem();
		}

	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e)
		{
		// A null previous selection counts as a change, so a popup opened with nothing selected
		// commits on every close; committing also locks the selection.
		if (this.combo.commitOnClose)
			//eltér-e az aktuálisan kiválasztott a megnyitás előttitől
			if (this.combo.previousSelection==null || !this.combo.previousSelection.equals(this.combo.getSelectedItem()))
				{
				this.combo.selectionLocked = true;
				this.combo.commitSelection((AutoWidthComboBox)e.getSource());
				}
		}

	@Override
	public final void popupMenuCanceled(PopupMenuEvent popupMenuEvent)
		{
		}
	}
