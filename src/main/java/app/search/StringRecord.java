package app.search;

/**
 * One record of seventeen text fields, in the order RecordReader reads them.
 */
public final class StringRecord {

	private final String[] fields;

	public StringRecord(final String... fields) {
		this.fields = fields;
	}
}
