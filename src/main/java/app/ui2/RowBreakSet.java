package app.ui2;

import java.util.HashSet;

/**
 * Indices of the settings frame's link boxes that start a new row: the decisions box (3) and the
 * GVH box (6), so laws, justifications and commentaries share the first row and decisions,
 * precedents and articles the second.
 */
final class RowBreakSet extends HashSet<Integer>
{
	RowBreakSet()
	{
		super();
		
		add(3);
		add(6);
	}
}
