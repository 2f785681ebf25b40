/*
 * Lists reference kinds, each with a byte code and a ReferenceKindKey built from itself alone,
 * which YearIndex uses for lookups on a single kind.
 */
package legal.catalog;

public enum ReferenceKind {
	
	LAW(0x01),
	CASE(0x02),
	BDT(0x3),
	KGD(0x4),
	REGNUM(0x5),
	PJD(0x6);
	
	/**
	 * Package-private so CodeComparator and YearIndex can read it directly.
	 */
	final byte code;
	private final ReferenceKindKey key;
	
	private ReferenceKind(int code) {
		this.code = (byte)code;
		this.key = new ReferenceKindKey(new ReferenceKind[] { this });
	}

	private byte getCode() { return code; }
	
	public final ReferenceKindKey getKey() { return key; }

	public final String toString() {
		final StringBuilder sb;
		(sb = new StringBuilder()).append("Type@").append(name()).append("{");
		sb.append("type=").append(code);
		sb.append(", key=").append(key);
		sb.append('}');
		return sb.toString();
	}
}
