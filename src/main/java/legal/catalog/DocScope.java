/*
 * Lists document scopes, each owning one bit of an int flag word; matches tests whether a word has
 * that bit set.
 */
package legal.catalog;

public enum DocScope {
	
	GENERAL(0),
	LAW(1),
	CASE(2),
	FORM(3),
	COMMENTARY(4),
	PUBLICATION(5),
	TAX(6),
	LAW_FULL(7),
	CASE_FULL(8)
	;
	
	private final int mask;
	
	private DocScope(int bit) {
		// For example, LAW_FULL(7) gets the mask 0x80.
		mask = 1 << bit;
	}
	
	private int getMask() { return mask; }
	
	public final boolean matches(int flags) {
		return (flags & mask) != 0;
	}
}
