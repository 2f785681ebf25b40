package app.database;

import base.TypeTables;

/**
 * Document groups and codes of the type scores (the type code shifted by +128 into 0..255), from
 * the classification tables of TypeTables. The groups are those TypeTables.classifyGroup gives:
 * 1 for laws, 99 when the score belongs to no group.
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

	/**
	 * The code of a type score as DocumentIndex.getCodeOf answers it: the class TypeTables gives
	 * the score alone (5 for the journals, 8 for the forms, 10 for the document templates ...),
	 * with laws and court decisions numbered as their groups are (1 for laws, 2 for decisions);
	 * 99 when the tables give the score no class.
	 */
	public static byte codeFor(int typeScore) {
		byte kind = TypeTables.classifyScore(typeScore);
		switch (kind) {
			case 0:
				return 99;
			// court decisions (class 1) and laws (class 2) answer their groups: DocumentLoader
			// takes 1 for a law
			case 1:
				return 2;
			case 2:
				return 1;
			default:
				return kind;
		}
	}
}
