package app.database;

/**
 * Groups documents by year, rank, tag code and type code; equal keys hold equal values.
 */
final class GroupKey {
	private final int year;
	private final short rank;
	private final short tagCode;
	private final byte typeCode;

	GroupKey(int year, short rank, short tagCode, byte typeCode) {
		this.year = year;
		this.rank = rank;
		this.tagCode = tagCode;
		this.typeCode = typeCode;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof GroupKey)) {
			return false;
		}
		GroupKey other = (GroupKey) o;
		return year == other.year && rank == other.rank && tagCode == other.tagCode && typeCode == other.typeCode;
	}

	@Override
	public final int hashCode() {
		return ((year * 31 + rank) * 31 + tagCode) * 31 + typeCode;
	}
}
