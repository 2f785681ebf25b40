/*
 * Names five sort keys as plain enum constants with no fields or behaviour.
 */
package app.search2;

enum SortKey {
	CASE_NUMBER,
	TITLE,
	SHORT_NAME,
	BDT_KDG,
	OTHER
}
