package app.database;

import app.util.IntStringPair;

import java.util.Vector;

/**
 * A list of choices read from a code table: code and name pairs in file order, with the names
 * kept apart in the same order.
 */
final class ChoiceList {
	private final Vector pairs = new Vector();
	/**
	 * The names of the pairs, in the same order.
	 */
	final Vector items = new Vector();

	final void add(IntStringPair pair) {
		pairs.add(pair);
		items.add(pair.getSecond());
	}

	/**
	 * The pairs themselves, not a copy.
	 */
	final Vector getItems() {
		return pairs;
	}

	final Vector getEntries() {
		return items;
	}

	/**
	 * The name stored under the code, or null when the code is not listed.
	 */
	final String findValue(int key) {
		for (int i = 0; i < pairs.size(); i++) {
			IntStringPair pair = (IntStringPair) pairs.get(i);
			if (((Integer) pair.getFirst()).intValue() == key) {
				return (String) pair.getSecond();
			}
		}
		return null;
	}

	/**
	 * The code of the first pair with the name; throws IllegalArgumentException when no pair has it.
	 */
	final int indexOf(String value) {
		for (int i = 0; i < pairs.size(); i++) {
			IntStringPair pair = (IntStringPair) pairs.get(i);
			if (pair.getSecond() != null && pair.getSecond().equals(value)) {
				return ((Integer) pair.getFirst()).intValue();
			}
		}
		throw new IllegalArgumentException(value);
	}

	/**
	 * The position of the pair with the code in the list, or -1 when the code is not listed.
	 */
	final int positionOf(int key) {
		for (int i = 0; i < pairs.size(); i++) {
			if (((Integer) ((IntStringPair) pairs.get(i)).getFirst()).intValue() == key) {
				return i;
			}
		}
		return -1;
	}
}
