package app.search;

/**
 * Sort order.
 */
public enum SortOrder {
	/**
	 * Sort order.
	 */
	TITLE,
	/**
	 * Sort order.
	 */
	GORDER,
	/**
	 * Sort order ENUM.
	 */
	GORDER_WITHOUT_SUBLISTS
}
