package app.database;

import base.TypeTables;

/**
 * Document groups of the type scores (the type code shifted by +128 into 0..255), as
 * TypeTables.classifyGroup gives them: 1 for laws, 99 when the score belongs to no group.
 */
public final class TypeCodes {
	private TypeCodes() {
	}

	/**
	 * The group of a type score looked up by the score alone, without tag codes or document key.
	 */
	public static byte resolve(int typeScore) {
		return TypeTables.classifyGroup((short) (typeScore - 128), null, null);
	}
}
