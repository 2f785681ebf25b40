/*
 * Wraps an input stream, passing reads through to it, and attaches the label given at construction
 * so getLabel can return it.
 */
package app.search;

import java.io.FilterInputStream;
import java.io.InputStream;

public final class NamedInputStream extends FilterInputStream {
	private String label = null;

	public NamedInputStream(final InputStream is, final String name) {
		super(is);
		label = name;
	}

	public String getLabel() {
		return label;
	}
}
