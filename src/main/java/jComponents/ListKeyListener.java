package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ListKeyListener extends KeyAdapter
	{
	private FilterList list;

	/**
	 * Saját, belső listener.
	 * @param list az eseményt kezelő lista
	 */
	ListKeyListener(final FilterList list)
		{
		super();
		this.list=list;
		}

	@Override
	public final void keyPressed(KeyEvent e)
		{
		int key_code = e.getKeyCode();

		// Up on the first row wraps to the last, and down on the last wraps to the first.
		// Consuming the event stops the default handling from moving the selection again.
		// Otherwise the key passes on to JList.
		if (key_code == KeyEvent.VK_UP) 	//if the up key is pressed
			{
			if (this.list.getSelectedIndex() == 0)
				{
				this.list.setSelectedIndex(this.list.getModel().getSize()-1);
				this.list.ensureIndexIsVisible(this.list.getModel().getSize()-1);
				e.consume();
				}
			}
		else if (key_code == KeyEvent.VK_DOWN) 	//if the down key is pressed
			{
			if (this.list.getSelectedIndex() == this.list.getModel().getSize()-1)
				{
				this.list.setSelectedIndex(0);
				this.list.ensureIndexIsVisible(0);
				e.consume();
				}
			}
		else if ((key_code == KeyEvent.VK_SPACE) || (key_code == KeyEvent.VK_ENTER))	//if the space or enter key is pressed
			{
			FilterListModel dataModel = (FilterListModel)this.list.getModel();

			// Space or Enter toggles the selected row, the same as a mouse click.
			int index = this.list.getSelectedIndex();
	        FilterList.toggleItemAt(this.list, index, dataModel);
			}
		}
	}
