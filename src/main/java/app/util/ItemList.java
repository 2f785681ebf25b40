/*
 * Wraps an object array with a linear contains check and offers a static helper to open a URL
 * stream.
 */
package app.util;

import java.io.InputStream;
import java.net.URL;

public class ItemList
{
  //--- Constructors: ---

  public ItemList(Object[] items)
  { this.items = items; } 

  public ItemList()
  { }

  //--- Public interface: ---

  public final boolean contains(Object obj)
	{
	  // Requires items to be set and free of null elements. The no-arg constructor leaves items
	  // null.
	  for(Object i : items)
		if(i.equals(obj))
		  return true;
	  
	  return false;
	}
	
	public final Object[] getItems()
	{ return items; }

	//--- Instance variables: ---
	
	private Object[] items = null;

	static public InputStream openStream(String url)
	{
	  InputStream is = null;
	  try {
	    URL system = new URL(url);
	    is = system.openStream();
	  } 
	  catch (Exception e)
	  { }
	  
	  // Returns null when the URL is malformed or cannot be opened.
	  return is;
	}
}
