/*
 * Holds a short start and end plus kind, level and extra bytes. compareTo compares this record's
 * start against a Short key, not another SizeRecord, so any other argument type throws
 * ClassCastException.
 */
package base;

public final class SizeRecord implements Comparable
{
	// Methods implementing Comparable
    @Override
	public final int       compareTo(Object other)
    { 
	   int                 diff;
	   // The short subtraction runs in int, so it cannot overflow; start 10 against key 7 gives 3
	   // and returns 1, equal values return 0.
	   if ((diff = start - ((Short)other).shortValue())> 0) return 1;
	   else if(diff == 0) return 0;
	   else               return -1;
    }
    
	// Methods
	public final short     getStart()
	{
		return start;
	}
	public final void      setStart(short start)
	{
		this.start = start;
	}
	public final short     getEnd()
	{
		return end;
	}
	public final void      setEnd(short end)
	{
		this.end = end;
	}	
	public final byte      getKind()
	{
		return kind;
	}
	public final void      setKind(byte kind)
	{
		this.kind = kind;
	}	
	public final byte      getLevel()
	{
		return level;
	}
	public final void      setLevel(byte level)
	{
		this.level = level;
	}	
	public final byte      getExtra()
	{
		return extra;
	}
	public final void      setExtra(byte extra)
	{
		this.extra = extra;
	}	
	
	// Data
	private short          start;
	private short          end;	
	private byte           kind;
	private byte           level;	
	private byte           extra;
}
