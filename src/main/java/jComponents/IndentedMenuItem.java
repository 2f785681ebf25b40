package jComponents;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public final class IndentedMenuItem extends JMenuItem
{
	//	define indent value
	private int indent = 0;
	private Border border;
	
	//	define an Indented JMenuItem with no text or icon.  You can set them later
	public IndentedMenuItem()
	{ super(); }
	
	//	define a MenuItem with initial action
	private IndentedMenuItem(Action a)
	{ super(a); }
	
	//	define a MenuItem with initial icon image
	private IndentedMenuItem(Icon icon)
	{ super(icon); }
	
	//	define a Menu Item with initial text and icon
	private IndentedMenuItem(String text, Icon icon)
	{ super(text,icon); }
	
	//	define a MenuItem with initial text and mnemonic shortcut key
	private IndentedMenuItem(String text, int mnemonic)
	{ super(text,mnemonic); }
	
	//	define a MenuItem with initial text string
	public IndentedMenuItem(String text)
	{ super(text); }
	
	//	property getters/setters
	private int getIndent()
	{ return indent; }
	
	private void setIndent(int indent)
	{
		this.indent = indent;
		//	reapply border
		this.updateUI();
	}
	
	//	implement new indent strategy
	public final void updateUI()
	{
		//	set original border
		this.setBorder(border);
		//	call super and resolve base border
		super.updateUI();
		// Saved so the next call can restore the plain border and drop the old indent before
		// composing again.
		border = this.getBorder();
		//	apply on top
		if(indent > 0)
		{
			//	compose and apply
			EmptyBorder ner = new EmptyBorder(0,indent,0,0);
			// Example: an indent of 12 adds a 12-pixel empty left inset inside the base border.
			if(border == null) this.setBorder(ner);
			else this.setBorder(new CompoundBorder(border,ner));
		}
	}
	
}
