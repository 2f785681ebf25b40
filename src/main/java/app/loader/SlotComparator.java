package app.loader;

import app.util.Pair;
import base.Link;

import java.util.Comparator;

final class SlotComparator implements Comparator {
	/**
	* Rendezési szempont: a Pair elemek elsõ tagjaként tárolt linkek sorrendje.
	*/
	private static int compareSlots(Pair pair1, Pair pair2) {
		// Ascending by Link order. The result is an int difference, so orders must stay small
		// enough not to overflow.
		return ((Link) pair1.getFirst()).getOrder() - 
				((Link) pair2.getFirst()).getOrder();
	}

	@Override
	public final int compare(Object first, Object second) {
		return compareSlots(
				(Pair) first, 
				(Pair) second);
	}
}
