package app.ui2;

import javax.swing.JScrollBar;

final class RefreshingScrollBar extends JScrollBar {
	private InternalFrame owner;
	
	RefreshingScrollBar(InternalFrame internalframe)
	{
		owner = internalframe;
	}
	
	/**
	 * Each UI update re-runs the owner's two refreshes, each only when its field is non-null, then
	 * rebinds keys.
	 */
	@Override
	public final void updateUI()
	{
		super.updateUI();
		if (owner.document != null)
			owner.KEY_K();
		if (owner.campaignInfo != null)
			owner.PRE_1990_TEXT();
		owner.bindKeys();
	}
}
