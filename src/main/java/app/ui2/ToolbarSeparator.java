package app.ui2;

import java.awt.Dimension;

import javax.swing.JToolBar;

final class ToolbarSeparator extends JToolBar.Separator
{	
	ToolbarSeparator(DocumentFrame frame)
	{
		
	}
	
	// Methods overridding base class members
	@Override
	public final void     updateUI()
	{
		super.updateUI();
		
		// Set here so it is reapplied on every look-and-feel update: 4 pixels wide, as tall as a
		// toolbar button.
		setSeparatorSize(new Dimension(4, DocumentFrame.
			TOOLBAR_BUTTON_SIZE.height));
	}
	
	// Data
	private DocumentFrame  owner;
}
