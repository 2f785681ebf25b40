package app.ui2;

import app.license.UiResources;

import javax.swing.JEditorPane;

final class LoaderEditorPane extends JEditorPane
{
	/**
	 * Initializes a new instance of the {@link LoaderEditorPane} class.
	 * 
	 * @param loader
	 */
	LoaderEditorPane(ReaderLoader loader)
	{
	}
	
	// Methods overriding base class members
	@Override
	public final void     updateUI()
	{
		// Colors are reapplied after each look-and-feel change, because updateUI would otherwise
		// reset them to the defaults.
		super.updateUI();
		
		setBackground(UiResources.getColor("documentBackground"));
		setForeground(UiResources.getColor("documentForeground"));
	}
	
	// Data
	private ReaderLoader   owner;
}
