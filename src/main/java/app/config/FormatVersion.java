/*
 * Pairs each version with an integer code and orders two versions by comparing those codes, from
 * V1 (1) to V2 (2).
 */
package app.config;

/** Verziószámok és összehasonlításuk */
enum FormatVersion
{
	V1(1),
	V2(2);

	private int code;

	private FormatVersion(int code)
	{
		this.code = code;
	}

	private static boolean isOlderThan(FormatVersion v1, FormatVersion v2)
	{
		return v1.code < v2.code;
	}

	private static boolean isNotOlderThan(FormatVersion v1, FormatVersion v2)
	{
		return v1.code >= v2.code;
	}
}
