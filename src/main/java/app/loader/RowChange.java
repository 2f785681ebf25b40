package app.loader;

/**
 * Row change kinds; comparison marks every pending row EXTERNAL_DATA.
 */
public enum RowChange {
	UNCHANGED, INSERTED, DELETED, EXTERNAL_DATA;
}
