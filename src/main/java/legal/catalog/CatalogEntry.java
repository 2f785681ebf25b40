/*
 * Immutable holder of an entry's code, title, flags and position, set once in the constructor;
 * only the position can be read from outside, because the other getters are private.
 */
package legal.catalog;

public class CatalogEntry {

	private static short DEFAULT_SORT_KEY = 30000;
	private final int code;
	private final String title;
	private final short flags;
	private final int position;
	
	public CatalogEntry(int code, String title, short flags, int position) {
		this.code = code;
		this.title = title;
		this.flags = flags;
		this.position = position;
	}

	private int getCode() { return code; }
	private String getTitle() { return title; }
	private short getFlags() { return flags; }
	
	public final int getPosition() { return position;	}
}
