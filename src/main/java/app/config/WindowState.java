/*
 * Saved window states; fromName matches the exact constant name and returns null, not a default,
 * when nothing matches.
 */
package app.config;

public enum WindowState
{
	/** Alapállapot */
	NORMAL,
	/** Maximalizált */
	MAXIMIZED,
	/** Minimalizált */
	ICONIZED;

	private WindowState()
	{
	}

	public static WindowState fromName(String name)
	{
		WindowState[] states;
		int count = (states = values()).length;

		for (int i = 0; i < count; i++) {
			WindowState ws = states[i];
			if (ws.toString().equals(name)) {
				return ws;
			}
		}

		return null;
	}
}
