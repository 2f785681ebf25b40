package app.database;

/**
 * One issue of an official gazette as read from kozlony.dat: its id, date code, type, first page,
 * page and part flags, and the label built from them.
 */
final class GazetteRecord {
	short id;
	short dateCode;
	byte typeCode;
	byte pageNumber;
	byte flags;
	String label;
}
