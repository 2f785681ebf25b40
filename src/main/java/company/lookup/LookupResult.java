/*
 * Immutable outcome of a company lookup: whether the service answered, whether further pages
 * exist, and the parsed records.
 */
package company.lookup;

import java.util.Collections;
import java.util.List;

public final class LookupResult {
	
	/**
	 * Shared failure value: not found, no further pages, and an empty immutable list.
	 * CompanyLookup never caches it because found is false.
	 */
	public static final LookupResult EMPTY = new LookupResult(false, false, Collections.emptyList());
	private final boolean found;
	private final boolean morePages;
	private final List records;
	
	public LookupResult(boolean found, boolean morePages, List records) {
		this.found = found;
		this.morePages = morePages;
		this.records = records;
	}
	
	public final boolean isFound() {
		return found;
	}
	
	public final boolean isMorePages() {
		return morePages;
	}
	
	public final List getRecords() {
		return records;
	}
}
