/*
 * Orders objects by the first three characters of their toString, lowercased in
 * AppConfig.hungarianLocale and compared with AppConfig.hungarianCollator. "Alma" and "ALMA fa"
 * compare equal.
 */
package app.util;

import java.util.Comparator;

final class PrefixComparator implements Comparator
{
  public final int compare(Object a, Object b) {
	return AppConfig.hungarianCollator.compare(
	        a.toString().substring(0, Math.min(a.toString().length(), 3)).toLowerCase(AppConfig.hungarianLocale),
		  b.toString().substring(0, Math.min(b.toString().length(), 3)).toLowerCase(AppConfig.hungarianLocale));
  }
}
