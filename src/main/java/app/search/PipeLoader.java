package app.search;

import base.DocElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts the part a link points at out of the elements of a document held locally, the same part
 * the server returns for a link preview.
 */
public final class PipeLoader {
	private PipeLoader() {
	}

	/**
	 * The elements from the one numbered startCode up to the one numbered endCode; without endCode,
	 * the start element and the elements below it (of a higher level) that follow it. Only the
	 * elements in force within [from, to] are kept: with partial, those in force on any day of it,
	 * otherwise those in force on every day of it. With copy the elements are copies, else the
	 * elements themselves. An empty list when startCode is not found.
	 */
	public static List buildList(List elements, int documentId, short startCode, Short endCode, short from, short to,
			Boolean partial, boolean copy) {
		List result = new ArrayList();
		if (elements == null) {
			return result;
		}
		boolean inside = false;
		short startLevel = 0;
		for (int i = 0; i < elements.size(); i++) {
			DocElement element = (DocElement) elements.get(i);
			if (!inside) {
				if (element.getSszCode() != startCode) {
					continue;
				}
				inside = true;
				startLevel = element.getLevel();
			} else if (endCode == null && element.getLevel() <= startLevel) {
				break;
			}
			boolean inForce = partial != null && partial.booleanValue()
					? element.getStartDate() <= to && element.getEndDate() >= from
					: element.getStartDate() <= from && element.getEndDate() >= to;
			if (inForce) {
				result.add(copy ? element.copy() : element);
			}
			if (endCode != null && element.getSszCode() == endCode.shortValue()) {
				break;
			}
		}
		return result;
	}
}
