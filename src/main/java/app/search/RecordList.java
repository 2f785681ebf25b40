package app.search;

import base.DocumentRecord;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Base for result lists holding the document records received from the server.
 */
public abstract class RecordList extends ItemSets {

	/**
	 * Fields such as count and name are set apart from the records added through add, which keeps
	 * insertion order.
	 */
	protected int count;
	protected String name, titleText, excludedText, omittedTerms, omittedExcludedTerms;
	private List records = null;
	/**
	 * Hit lines by document id, filled by the reader.
	 */
	private final Map hitMap = new Hashtable();
	private RecordList(int capacity) {
		this.records = new ArrayList(capacity);
		sortType = null;
	}
	public final void add(DocumentRecord e) {
		records.add(e);
	}
	public RecordList() {
		// 10 is only the initial capacity, and the list grows as records are added.
		this(10);
	}
	public final int getCount() {
		return count;
	}
	private int size() {
		return records.size();
	}
	private boolean isEmpty() {
		return records.isEmpty();
	}
	public final String getName() {
		return name;
	}
	private DocumentRecord getItem(final int index) {
		return (DocumentRecord)records.get(index);
	}
	public final String getTitleText() {
		return titleText;
	}
	public final void setTitleText(final String titleText) {
		this.titleText = titleText;
	}
	public final String getExcludedText() {
		return excludedText;
	}
	public final void setExcludedText(final String excludedText) {
		this.excludedText = excludedText;
	}
	public final String getOmittedTerms() {
		return omittedTerms;
	}
	private void setOmittedTerms(final String omittedTerms) {
		this.omittedTerms = omittedTerms;
	}
	public final String getOmittedExcludedTerms() {
		return omittedExcludedTerms;
	}
	private void setOmittedExcludedTerms(final String omittedExcludedTerms) {
		this.omittedExcludedTerms = omittedExcludedTerms;
	}
	public final Map getHitMap() {
		return hitMap;
	}
	/**
	 * The page size is the width of the hit range, as in the query's hitsno.
	 */
	public final int getPageSizeValue() {
		return toHits - fromHits;
	}
	/**
	 * Converts sublist to a vector.
	 * @return vector
	 */
	public final Vector toVector() {
		// This returns a new Vector of the current records, so later adds do not show up in it.
		return new Vector(records);
	}
	abstract public void onMatch(byte type, byte[] v);
		
}
