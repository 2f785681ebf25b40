/*
 * A mutable two-value holder. toString shows only the second value, so displays show that part.
 * equals and hashCode use both values.
 */
package app.util;

public class Pair<F, S>
{
	//--- Constructors: ---
	
	public Pair(F f, S s)
	{ this.first = f; this.second = s; }
	
	//--- Public interface: ---
	
	public final F getFirst()
	{ return first; }
	
	public final S getSecond()
	{ return second; }
	
	//--- Setters: ---
	
	private void setFirst(F first)
	{ this.first = first; }
	
	/**
	 * Changing second changes hashCode, so a pair must not be changed while it is a map key.
	 */
	public final void setSecond(S second)
	{ this.second = second; }
	
	//--- Overridden methods: ---
	
	public String toString()
	{ return String.valueOf(second); }
	
	public boolean equals(Object obj)
	{
      if(this == obj)
        return true;
      if(obj == null)
        return false;
      // The runtime classes must match, so an IntStringPair never equals a plain Pair holding the
      // same values.
      if(getClass() != obj.getClass())
        return false;
      Pair other = (Pair) obj;
      if(first == null) {
        if(other.first != null)
          return false;
      } else if(!first.equals(other.first))
        return false;
      if(second == null) {
        if(other.second != null)
          return false;
      } else if(!second.equals(other.second))
        return false;
      return true;
    }

    public int hashCode() 
	{
	  String s;
      // The hash of the text "k{first}v{second}", e.g. first 1 and second "a" hash "k{1}v{a}".
      return (s = "k{" + first + "}v{" + second + "}").hashCode();
	}
	
	//--- Instance variables: ---

	private F first;
	private S second;
}
