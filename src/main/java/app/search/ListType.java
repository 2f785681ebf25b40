package app.search;

/**
 * Revision list type.
 */
public enum ListType {
	/**
	 * List type.
	 */
	IDS_WITH_TEXT("REVLT"),
	/**
	 * List type.
	 */
	COUNT("REVLC"),
	/**
	 * List type.
	 */
	IDS_ONLY("REVL");
	/**
	 * List type.
	 */
	private String prefix;
	/**
	 * List type
	 * @param prefix Prefix
	 */
	ListType(final String prefix) {
		this.prefix = prefix;
	}

	/**
	 * List type.
	 * @return prefix
	 */
	public final String getPrefix() {
		return prefix;
	}

	/**
	 * Factory method.
	 * @param text Text
	 * @return Listtype
	 */
	public static ListType fromText(final String text) {
		// The first prefix match in declaration order wins, so REVLT and REVLC must stay before
		// REVL, which prefixes both; no match returns null.
		for (ListType listType : ListType.values()) {
			if (text.startsWith(listType.prefix)) {
				return listType;
			}
		}
		return null;
	}
}
