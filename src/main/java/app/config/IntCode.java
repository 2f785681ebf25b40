package app.config;

import java.util.Collection;
import java.util.Iterator;

public class IntCode
{
	/** Egész kód */
	private final int code;

	/**
	 * @param code Egyedi azonosító kód
	 */
	public IntCode(int code)
	{
		this.code = code;
	}

	/**
	 * @return Egyedi azonosító
	 */
	public final int getCode()
	{
		return this.code;
	}

	/**
	 * @param a Első elem
	 * @param b Második elem
	 * @return Igaz, ha az első kódja nem kisebb a másodikénál
	 */
	public static boolean isAtLeast(IntCode a, IntCode b)
	{
		// Compares codes only, so two distinct instances with equal codes count as equal.
		return a.code >= b.code;
	}

	/**
	 * @param c Vizsgálandó kollekció
	 * @param code Vizsgált elem azonosítója
	 * @param dflt Alapértelmezett visszatérési érték
	 * @return Az azonosítót viselő elem
	 */
	@SuppressWarnings("unchecked")
	public static IntCode findByCode(Collection c, int code, IntCode dflt)
	{
		// Returns the first element with the code, in iteration order, or dflt if there is none or
		// the collection is empty. Elements must be IntCode.
		Iterator i = c.iterator();

		IntCode s;
		do {
			if (!i.hasNext()) {
				return dflt;
			}

			s = (IntCode) i.next();
		} while (s.code != code);

		return s;
	}
}
