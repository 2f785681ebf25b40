/*
 * Pairs a Vector with a display name. toString yields only the name, so list and combo displays
 * show it. equals compares the vector by reference and the name by value.
 */
package app.util;

import java.util.Vector;

public final class NamedVector
{
	//--- Constructors: ---
	
	public NamedVector(Vector items, String name)
	{ this.items = items; this.name = name; }
	
	//--- Instance variables: ---
	
	private Vector items;
	private String name;
	
	//--- Public interface: ---
	
	public final Vector getItems() 
	{ return items; }

	public final String getName() 
	{ return name; }
	
	//--- Setters: ---
	
	private void setName(String name)
	{ this.name = name; }
	
	//--- Overridden methods: ---

	public final String toString()
	{ return name; }

	public final boolean equals(Object obj) {
	    if(this == obj)
	      return true;
	    if(obj == null || getClass() != obj.getClass())
	      return false;
	    NamedVector other = (NamedVector) obj;
	    // Vectors compare by identity, so wrappers over equal but distinct vectors are unequal.
	    if(items != other.items)
	      return false;
	    if(name == null) {
	      if(other.name != null)
	        return false;
	    } else if(!name.equals(other.name))
	      return false;
	    return true;
	}

	public final int hashCode() 
	{
	  String s;
      // The hash comes from the text of both fields, so it changes when the vector's contents
      // change.
      return (s = "k{" + items + "}v{" + name + "}").hashCode();
	}
}
