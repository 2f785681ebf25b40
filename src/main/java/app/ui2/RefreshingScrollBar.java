/*
 * On every look-and-feel update, refreshes whichever of the owning document frame's panels have
 * data loaded and rebinds its keys.
 */
package app.ui2;

import javax.swing.JScrollBar;

final class RefreshingScrollBar extends JScrollBar {
	private DocumentFrame owner;
	
	RefreshingScrollBar(DocumentFrame internalframe)
	{
		owner = internalframe;
	}
	
	@Override
	public final void updateUI()
	{
		super.updateUI();
		// JScrollBar's constructor calls updateUI before owner is set.
		if (owner == null)
			return;
		// Each refresh runs only when its data is present, so an empty frame just rebinds keys.
		if (owner.document != null)
			owner.refreshCovidPanel();
		if (owner.campaignRecord != null)
			owner.refreshCampaign();
		owner.bindKeys();
	}
}
