package app.drawing;

import app.form.model.FormNode;

import java.util.Comparator;

/**
 * Olvasási sorrend: oldal, majd a felső él, majd a bal él szerint.
 */
final class ReadingOrderComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		FormNode a = (FormNode) o1;
		FormNode b = (FormNode) o2;
		if (a.getPageNumber() != b.getPageNumber()) {
			return a.getPageNumber() < b.getPageNumber() ? -1 : 1;
		}
		int ay = Math.min(a.getStartY(), a.getEndY());
		int by = Math.min(b.getStartY(), b.getEndY());
		if (ay != by) {
			return ay < by ? -1 : 1;
		}
		int ax = Math.min(a.getStartX(), a.getEndX());
		int bx = Math.min(b.getStartX(), b.getEndX());
		return ax < bx ? -1 : (ax == bx ? 0 : 1);
	}
}
