/*
 * A Pair whose int first value is boxed, with a String second.
 */
package app.util;

public final class IntStringPair extends Pair
{
	public IntStringPair(int first, String second)
	{ super(first, second); }
}
