package legal.catalog;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A small key over a set of reference kinds: equal when the same kinds are given, in any order.
 * The year index stores its year sets under it.
 */
public final class ReferenceKindKey {

	private final ReferenceKind[] kinds;

	public ReferenceKindKey(ReferenceKind[] kinds) {
		this.kinds = kinds.clone();
		Arrays.sort(this.kinds, new Comparator<ReferenceKind>() {
			public int compare(ReferenceKind a, ReferenceKind b) {
				return a.ordinal() - b.ordinal();
			}
		});
	}

	public final ReferenceKind[] getKinds() {
		return kinds.clone();
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof ReferenceKindKey && Arrays.equals(kinds, ((ReferenceKindKey) o).kinds);
	}

	@Override
	public final int hashCode() {
		int hash = 1;
		for (int i = 0; i < kinds.length; i++) {
			hash = 31 * hash + kinds[i].ordinal();
		}
		return hash;
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < kinds.length; i++) {
			sb.append(i == 0 ? "" : ",").append(kinds[i].name());
		}
		return sb.append(']').toString();
	}
}
