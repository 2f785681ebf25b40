/*
 * Builds a lookup request, either by copying a parsed LookupQuery or from a bare hash. It turns
 * the request back into the colon-separated string that LookupQuery.parse reads.
 */
package app.search;

import app.offline.DocumentFileType;

/**
 * Lookup request
 *
 */
public final class LookupRequest extends LookupQuery {

	public LookupRequest(LookupQuery query) {
		kind = query.getKind();
		sortOrder = query.getSortOrder();
		text = query.getText();
		name = query.getName();
	}

	public LookupRequest(String hash) {
		this.text = hash;
		this.kind = LookupMode.GET_BY_HASH;
	}

	public LookupRequest() { }

	/**
	 * Keeps text, so the same hash is sent under code GEIRV.
	 */
	public final void markVersion() {
		this.kind = LookupMode.VERSION_BY_HASH;
	}

	public final String toQueryString() {
		if (this.kind == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(this.kind.getCode());
		builder.append(":");
		// Hash modes write text; OBSOLETE_BY_NAME writes label.
		switch (this.kind) {
			case VERSION_BY_HASH:
			case GET_BY_HASH:
				builder.append(this.text);
				break;
			case OBSOLETE_BY_NAME:
				builder.append(this.label);
				break;
		}
		// version parameters
		if (this.name != null) {
			builder
				.append(":")
				.append("v")
				.append("=")
				.append(this.name);
		}
		return builder.toString();
	}

	public final String getFileName() {
		if (this.kind == LookupMode.GET_BY_HASH) {
			// For example, hash "abc" gives "GEIR-abc." followed by the FORM_RULES suffix.
			return this.kind.getCode() + "-" + this.text + "." + DocumentFileType.FORM_RULES.getSuffix();
		}
		return null;
	}
}
