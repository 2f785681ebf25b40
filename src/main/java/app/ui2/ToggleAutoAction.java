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
	   // Ctrl or Meta held counts as modified.
	   boolean modified = ActionEvent.CTRL_MASK == (ActionEvent.CTRL_MASK & e.getModifiers()) || ActionEvent.META_MASK == (ActionEvent.META_MASK & e.getModifiers());
	   
       // A collapsed banner whose short form restores on click is expanded instead of opened,
       // unless a modifier is held or the close label shows.
       if (owner.banner.hasMinHtml() && !owner.closeLabel.isVisible() && owner.banner.hasNonClickAction() && !modified)
       {
    	   owner.layoutBanner(false);
    	   owner.setLeftPaneVisible(false);
    	   return;
       }
       
	   DocumentFrame.openInMainWindow(owner, modified, owner.banner.getWebFunc());
	}
	
	// Data
	private DocumentFrame owner;
}
