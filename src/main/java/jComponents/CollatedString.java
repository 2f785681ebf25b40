package jComponents;

import app.util.AppConfig;

/**
 * Hungarian collatorral ellátott string osztály.
 */
public final class CollatedString implements Comparable
	{
	/**
	 * Ordering uses the Hungarian collator, but equality is an exact text match. compareTo may
	 * therefore return 0 for texts that are not equal.
	 */
	private String text;

	/**
	 * Bevonja a vizsgált stringet a comparáláshoz
	 * és a toString()-hez.
	 */
	public CollatedString(final String text)
		{
		this.text=text;
		}

	/**
	 * Rendezéshez kell.
	 */
	private int compareText(CollatedString other)
		{
		return AppConfig.hungarianCollator.compare(this.text, other.text);
		}

	@Override
	public final String toString()
		{
		return this.text;
		}

	@Override
	public final boolean equals(Object obj)
		{
		return (obj instanceof CollatedString) ? (((CollatedString)obj).text.equals(this.text)) : (false);
		}

	@Override
	public final int compareTo(Object obj)
		{
		// Only compares with another CollatedString.
		return AppConfig.hungarianCollator.compare(this.text, ((CollatedString)obj).text);
		}
	}
