/*
 * Version codes for saved frame data. forCode looks a number up among the known versions, which
 * contain only CURRENT (code 1). Any other number gets the code-0 instance, which then fails
 * isAtLeast against CURRENT.
 */
package app.config;

import java.util.Arrays;
import java.util.Collection;

final class RestoreVersion extends IntCode
{
	private static RestoreVersion defaultInstance = new RestoreVersion(0);
	/** Jelenlegi, aktualis verzio */
	public static final RestoreVersion CURRENT;
	/**
	 * Mentett állapot deklarált verziója, az aktuálissal egyezik
	 */
	public static final RestoreVersion DEFAULT;
	/** Ismert (támogatott) verziók gyűjteménye */
	private static Collection knownVersions;

	private RestoreVersion(int code)
	{
		super(code);
	}

	public static RestoreVersion forCode(int code)
	{
		return (RestoreVersion) findByCode(knownVersions, code, defaultInstance);
	}

	static
	{
		// DEFAULT and CURRENT are the same instance, so the version toXml writes passes the check
		// in fromXml.
		DEFAULT = CURRENT = new RestoreVersion(1);
		knownVersions = Arrays.asList(new RestoreVersion[] {
				CURRENT
		});
	}
}
