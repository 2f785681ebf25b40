/*
 * Builds the frame's read-only HTML pane from a Reader, then has the frame build its UI and attach
 * listeners; errors are logged, and the finally block clears waiting and closes the reader.
 */
package app.ui2;

import app.util.AppUtils;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.Reader;

import javax.swing.InputMap;
import javax.swing.KeyStroke;

final class ReaderLoader implements Runnable
{
	/**
	 * Initializes a new instance of the {@link ReaderLoader} class.
	 * 
	 * @param ui
	 * @param source
	 */
	ReaderLoader(DocumentFrame ui, Reader source)
	{
		owner = ui;
		reader = source;
	}

	@Override
	public final void     run()
	{
		try
		{
			owner.htmlPane  = new LoaderEditorPane(this);
		
			// The content type is set before read so the incoming text is parsed as HTML.
			owner.htmlPane.setContentType("text/html");
			owner.htmlPane.setEditable(false);
		
			InputMap        map = owner.htmlPane.getInputMap();
		
			// Ctrl+H is bound to the action key "none", replacing whatever the pane's input map
			// had for it.
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_H, 
					KeyEvent.CTRL_MASK), "none");

			// Template frames get no transfer handler and a caret whose setDot and moveDot do
			// nothing, so the caret and selection stay put.
			if (owner.viewMode == DocFrameType.DOCXTEMPLATE_DOCFRAME)
			{
				owner.htmlPane.setTransferHandler(null);
				owner.htmlPane.setCaret(new NoMoveCaret(this));
			}
		
			owner.htmlPane.read(reader, null);
		
			owner.buildUi();
			
			// A failure here is logged on its own, so the UI built just before stays in place.
			try
			{
				owner.addListeners();
			}
			catch (Exception ex)
			{
				AppUtils.logException(ex);
			}
		}
		catch (Exception ex)
		{
			AppUtils.logException(ex);
		}
		finally
		{
			owner.setWaiting(false);
			
			try
			{
				reader.close();
			}
			catch (IOException exc)
			{
				AppUtils.logException(exc);
			}
		}
	}
	
	// Data
	private Reader         reader;
	private DocumentFrame  owner;
}
