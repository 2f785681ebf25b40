package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleAutoAction extends AbstractAction
{
	ToggleAutoAction(DocumentFrame holder)
	{
		owner = holder;
	}
	
	//
	// The {@link ActionListener} interface
	//
	@Override
	public final void     actionPerformed(ActionEvent e) 
	{
	   // Bits 2 and 4 are the CTRL_MASK and META_MASK of ActionEvent; either one counts as
	   // modified.
	   boolean modified = 2 == (2 & e.getModifiers()) || 4 == (4 & e.getModifiers());
	   
       // An expanded auto-hide banner is collapsed instead of refreshed, unless a modifier is held
       // or the close label shows.
       if (owner.banner.isExpanded() && !owner.closeLabel.isVisible() && owner.banner.isAutoHide() && !modified)
       {
    	   owner.layoutBanner(false);
    	   owner.setLeftPaneVisible(false);
    	   return;
       }
       
	   owner.refreshView(modified, owner.banner.getMode());
	}
	
	// Data
	private DocumentFrame owner;
}
