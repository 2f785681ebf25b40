package app.ui2;

import jComponents.TocSplitPane;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class LayoutResizeListener extends ComponentAdapter
{
	/**
	 * Initializes a new instance of the {@link LayoutResizeListener} class.
	 * 
	 * @param doc
	 */
	LayoutResizeListener(DocumentFrame doc)
	{
		owner = doc;
	}

	@Override
	public final void componentResized(ComponentEvent e)
	{
		if (owner.toolBarPanel.isVisible())
		{
			owner.toolBarPanel.setLayout(null);
			owner.toolBarPanel.layoutBars();
			// The height is the larger of the main toolbar height and the bottom edge of the
			// bottom toolbar.
			owner.toolBarPanel.setPreferredSize(new Dimension(owner.toolBarPanel.getPreferredSize().width,
					(int) Math.max(owner.mainToolBar.getBounds().getHeight(),
							owner.bottomToolBar.getBounds().getY() + owner.bottomToolBar.getBounds().height)));
			owner.toolBarPanel.revalidate();

			if (owner.splitPane != null)
				TocSplitPane.updateSideWidth(owner);

			if (owner.adjustWidth)
			{
				owner.updateHorizontalScroll(true);

				// A real width change drops fit-to-width mode. lastWidth starts at -1, so the
				// first resize always counts as a change.
				if (owner.fitWidthBox.isSelected() && lastWidth != owner.getWidth())
				{
					owner.fitWidthBox.setSelected(false);
					owner.updateNavButtons();
					owner.searchBar.setNarrow(false);
				}
			}
		}

		// Recorded on every resize, even when the footer is hidden, for the next comparison.
		lastWidth = owner.getWidth();

		if (owner.isSearchPanelVisible())
			owner.reverseLinksPane.revalidate();

		if (owner.isBottomPanelVisible())
			owner.auxPane.revalidate();

		if (owner.isToolBarVisible())
			owner.getHelpPanel().revalidate();

		// Runs last, after all the revalidations above.
		owner.layoutPanels(true);
		// layoutPanels takes the text area out of the grid and puts it back, which drops the resize
		// event of centerPanel that the window's layout posted: its page view is fitted here.
		DocumentFrame.layoutContent(owner);
		owner.pageView.repaintRowsNow();
	}

	//
	// Data
	//
	private int            lastWidth = -1;
	private DocumentFrame  owner;
}
