/*
 * Shows the prompt in an empty field by setting its text, color and caret and removing the
 * highlighter. Once real text appears, it restores the default foreground and the saved
 * highlighter.
 */
package app.util;

import javax.swing.UIManager;

final class PromptUpdate implements Runnable
{
	//--- Properties: ---
	
	private PromptListener listener;
	
	//--- Constructors: ---

	PromptUpdate(PromptListener listener)
	{ this.listener = listener; }
	
	public final void run()
	{
	  boolean emptyOnOff = listener.field.getText().isEmpty();

      if(emptyOnOff) {
		// setText passes through PlaceholderFilter and queues another update, which finds the
		// prompt text and changes nothing.
		listener.field.setText((String) listener.prompt.getSecond());
		listener.field.setForeground(listener.normalColor);
		listener.field.setCaretPosition(0);
		listener.field.setHighlighter(null);
	  } else if(!emptyOnOff && !listener.prompt.getSecond().equals(listener.field.getText()) && 
	           listener.field.getHighlighter() == null) {
	    listener.field.setForeground(UIManager.getColor("TextField.foreground"));
		listener.field.setHighlighter(listener.highlighter);
      }
	}
}
