/*
 * Holds a label's name, title and byte type, with plain getters and setters that store values as
 * given, unchecked.
 */
package base;

public final class LabelRecord
{
	public final String    getName()
	{
		return name;
	}
	public final void      setName(String name)
	{
		this.name = name;
	}	
	public final String    getTitle()
	{
		return title;
	}
	public final void      setTitle(String title)
	{
		this.title = title;
	}	
	public final byte      getType()
	{
		return type;
	}
	public final void      setType(byte type)
	{
		this.type = type;
	}	
	
	// Data
	private String         name;
	private String         title;	
	private byte           type;
}
