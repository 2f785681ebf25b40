/*
 * A hash set of Integers that starts out holding 10, 14 and 15.
 */
package app.ui2;

import java.util.HashSet;

final class IdSet extends HashSet<Integer>
{
	IdSet()
	{
		super();
		
		add(10);
		add(14);
		add(15);
	}
}
