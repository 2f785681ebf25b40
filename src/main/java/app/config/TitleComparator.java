/*
 * Orders Favorite objects by name with the shared Hungarian collator; any other argument type
 * fails the cast.
 */
package app.config;

import app.util.AppConfig;

import java.util.Comparator;

final class TitleComparator implements Comparator
{
	private static int compareByTitle(Favorite a, Favorite b)
	{
		return AppConfig.hungarianCollator.compare(a.getName(), b.getName());
	}

	@Override
	public int compare(Object a, Object b)
	{
		return compareByTitle((Favorite) a, (Favorite) b);
	}
}
