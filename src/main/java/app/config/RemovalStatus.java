/*
 * Removal states, where the only constant is DELETED, built with code 0.
 */
package app.config;

public enum RemovalStatus
{
	/** Törölt állapot */
	DELETED(0);

	private RemovalStatus(int code)
	{
	}
}
