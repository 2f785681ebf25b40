/*
 * Collects a relation query's id, root text and optional lists of relation types, tags and row
 * ids, and toQueryString turns them into pairs joined with "&". Callers either pass lists through
 * the setters or call resetRowIds and fill the set it returns.
 */
package app.search;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;

public final class RelationRequest extends RelationBase {
	/**
	 * Boxed so that an unset id can be told apart from zero. getId unboxes it and throws
	 * NullPointerException when the id is unset.
	 */
	private Integer id;
	private String rootText;
	private Collection relationTypes;
	private Collection tags;
	private Collection rowIds;

	public RelationRequest() {
	}

	public RelationRequest(final int id) {
		this.id = id;
	}

	private void setId(int id) {
		this.id = id;
	}

	private int getId() {
		return id.intValue();
	}

	public void setRelationTypes(Collection relationTypes) {
		this.relationTypes = relationTypes;
	}

	private Collection resetRelationTypes() {
		relationTypes = new LinkedList();
		return relationTypes;
	}

	private Collection getRelationTypes() {
		return relationTypes;
	}

	public void setTags(Collection tags) {
		this.tags = tags;
	}

	private Collection resetTags() {
		tags = new LinkedList();
		return tags;
	}

	private Collection getTags() {
		return tags;
	}

	public void setRootText(String rootText) {
		this.rootText = rootText;
	}

	private String getRootText() {
		return rootText;
	}

	private void setRowIds(Collection rowIds) {
		this.rowIds = rowIds;
	}

	private Collection getRowIds() {
		return rowIds;
	}

	/**
	 * Replaces the row ids with a new insertion-ordered set that drops duplicates and returns it
	 * to be filled. With no public getter, this returned set is how row ids get added.
	 */
	public Collection resetRowIds() {
		rowIds = new LinkedHashSet();
		return rowIds;
	}

	private boolean hasId() {
		if (id != null) {
			return true;
		} else {
			return false;
		}
	}

	public String toQueryString() {
		StringBuilder sb = new StringBuilder();
		// id and rootText are always written, even when unset. String.valueOf turns null into the
		// text null, so a request made with the no-argument constructor sends id=null.
		String id_key = SearchQueryBase.encodeParam("id", (
				String.valueOf(id)), "=");
		SearchQueryBase.appendSeparated(sb, id_key, "&");
		String roottext_key = SearchQueryBase.encodeParam("roottext",
				(String.valueOf(rootText)), "=");
		SearchQueryBase.appendSeparated(sb, roottext_key, "&");
		// Each list is written only when it is non-null and non-empty. It goes to appendJoined
		// under one key, with a space between elements and the same = and & separators.
		if (relationTypes != null && relationTypes.size() > 0) {
			appendJoined(sb, "rltypes", " ",
					"=", "&", relationTypes);
		}
		if (tags != null && tags.size() > 0) {
			appendJoined(sb, "tags", " ", "=",
					"&", tags);
		}
		if (rowIds != null && rowIds.size() > 0) {
			appendJoined(sb, "rowids", " ", "=",
					"&", rowIds);
		}
		return sb.toString();
	}
}
