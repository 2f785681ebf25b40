/*
 * SearchTerm subtype holding a result list that the first getTermResultList call creates empty;
 * later calls return that same list for callers to fill.
 */
package app.search;

import java.util.ArrayList;
import java.util.List;

public final class TermListQuery extends SearchTerm {

	private List termResultList = null;

	private List resetTermResultList() {
		termResultList = new ArrayList();
		return termResultList;
	}

	public List getTermResultList() {
		if (termResultList == null) {
			resetTermResultList();
		}
		return termResultList;
	}
}
