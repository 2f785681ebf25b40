/*
 * Holds one styled text: an AttributedString, a label, a style byte and an array of StyleRun
 * entries.
 */
package base;

import java.text.AttributedString;

public final class StyledText
{
	public final void      setText(AttributedString text)
	{
		this.text = text;
	}
	public final AttributedString
	                       getText()
	{
		return text;
	}
	public final String    getLabel()
	{
		return label;
	}
	public final void      setLabel(String label)
	{
		this.label = label;
	}	
	public final byte      getStyle()
	{
		return style;
	}
	public final void      setStyle(byte style)
	{
		this.style = style;
	}	
	public final StyleRun[]
	                       getRuns()
	{
		return runs;
	}
	/**
	 * The array reference is stored as given and getRuns returns the same array, so changes to it
	 * from either side show in both.
	 */
	public final void      setRuns(StyleRun runs[])
	{
		this.runs = runs;
	}	
	
	// Data
	private AttributedString
	                       text;
	private String         label;	
	private byte           style;
	private StyleRun       runs[];
}
