/*
 * Sorts SearchTerm objects by ascending priority.
 */
package app.form.schema;

import app.config.SearchTerm;

import java.util.Comparator;

/**
 * Ordering based on the priority.
 */
final class PriorityComparator implements Comparator
{
	@Override
	public int compare( Object o1, Object o2 )
	{
		SearchTerm first = (SearchTerm) o1;
		SearchTerm second = (SearchTerm) o2;

		// Both priorities must be non-null; for example, 2 against 5 returns -3, so 2 sorts first.
		return first.getPriority().intValue() - second.getPriority().intValue();
	}
}
