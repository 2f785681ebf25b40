/*
 * Integer start/end pair ordered only by start. compareTo subtracts the starts, so 5 against 2
 * gives 3, and ends are ignored.
 */
package app.util;

public final class Range implements Comparable
{
	public Range(int start, int end)
	{ this.start = start; this.end = end; }
	
	public final int getStart()
	{ return start; }
	
	public final int getEnd()
	{ return end; }
	
	private int start;
	private int end;
	
	private int startDifference(Range r)
	{ return start - r.start; }
	
	@Override
	public final int compareTo(Object r)
	{ return startDifference((Range) r); }
}
