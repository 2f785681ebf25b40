/*
 * A Pair of two Strings, displayed by its second one.
 */
package app.util;

public final class StringPair extends Pair
{
	public StringPair(String first, String second)
	{ super(first, second); }
}
