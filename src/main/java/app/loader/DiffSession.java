package app.loader;

import app.offline.DocumentInfo;
import base.KeyedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The differences of two sequences (Myers' algorithm): which items of the old sequence are deleted
 * and which of the new one inserted. Items match when they are equal, or, for keyed items, when
 * their keys are equal.
 */
final class DiffSession {
	private final Object[] oldItems;
	private final Object[] newItems;

	DiffSession(Object[] oldItems, Object[] newItems) {
		this.oldItems = oldItems;
		this.newItems = newItems;
	}

	DiffSession(Vector oldItems, Vector newItems) {
		this(oldItems.toArray(), newItems.toArray());
	}

	/**
	 * The changes as a chain linked through parent, in sequence order, or last first with
	 * reverse; null when the sequences match.
	 */
	final DocumentInfo computeDiff(boolean reverse) {
		int n = oldItems.length;
		int m = newItems.length;
		boolean[] deleted = new boolean[n];
		boolean[] inserted = new boolean[m];
		markChanges(deleted, inserted);
		List changes = new ArrayList();
		int i = 0;
		int j = 0;
		while (i < n || j < m) {
			if ((i < n && deleted[i]) || (j < m && inserted[j])) {
				int i0 = i;
				int j0 = j;
				while (i < n && deleted[i]) {
					i++;
				}
				while (j < m && inserted[j]) {
					j++;
				}
				changes.add(new int[] {i0, j0, i - i0, j - j0});
			} else {
				i++;
				j++;
			}
		}
		DocumentInfo chain = null;
		for (int k = 0; k < changes.size(); k++) {
			int[] c = (int[]) changes.get(reverse ? k : changes.size() - 1 - k);
			chain = new DocumentInfo(c[0], c[1], c[2], c[3], chain);
		}
		return chain;
	}

	private boolean matches(Object a, Object b) {
		if (a instanceof KeyedItem && b instanceof KeyedItem) {
			String ka = ((KeyedItem) a).getKey();
			String kb = ((KeyedItem) b).getKey();
			return ka == null ? kb == null : ka.equals(kb);
		}
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Runs the greedy forward search for the shortest edit script, keeping each round's furthest
	 * reaching paths, then walks them back to mark the deleted and inserted items.
	 */
	private void markChanges(boolean[] deleted, boolean[] inserted) {
		int n = oldItems.length;
		int m = newItems.length;
		int max = n + m;
		int offset = max + 1;
		int[] v = new int[2 * max + 3];
		List trace = new ArrayList();
		int found = -1;
		for (int d = 0; d <= max && found < 0; d++) {
			trace.add(v.clone());
			for (int k = -d; k <= d; k += 2) {
				int x;
				if (k == -d || (k != d && v[offset + k - 1] < v[offset + k + 1])) {
					x = v[offset + k + 1];
				} else {
					x = v[offset + k - 1] + 1;
				}
				int y = x - k;
				while (x < n && y < m && matches(oldItems[x], newItems[y])) {
					x++;
					y++;
				}
				v[offset + k] = x;
				if (x >= n && y >= m) {
					found = d;
					break;
				}
			}
		}
		int x = n;
		int y = m;
		for (int d = found; d > 0; d--) {
			int[] prev = (int[]) trace.get(d);
			int k = x - y;
			int prevK;
			if (k == -d || (k != d && prev[offset + k - 1] < prev[offset + k + 1])) {
				prevK = k + 1;
			} else {
				prevK = k - 1;
			}
			int prevX = prev[offset + prevK];
			int prevY = prevX - prevK;
			while (x > prevX && y > prevY) {
				x--;
				y--;
			}
			if (x == prevX) {
				inserted[prevY] = true;
			} else {
				deleted[prevX] = true;
			}
			x = prevX;
			y = prevY;
		}
	}
}
