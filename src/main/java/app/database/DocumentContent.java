package app.database;

import base.DocElement;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A document as read from its source: the body elements in order, the notes (type 40 elements)
 * apart from them, and what the source tells about the document besides.
 */
public class DocumentContent {
	private int id;
	private Vector<DocElement> body;
	private Vector<DocElement> notes;
	private boolean complete;
	private boolean changeMonitor;
	private boolean decisionExtract;
	private Hashtable attributes;

	/**
	 * The key of the document read.
	 */
	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final Vector<DocElement> getBody() {
		return body;
	}

	public final void setBody(Vector body) {
		this.body = body;
	}

	public final Vector<DocElement> getNotes() {
		return notes;
	}

	public final void setNotes(Vector notes) {
		this.notes = notes;
	}

	public final void setComplete(boolean complete) {
		this.complete = complete;
	}

	/**
	 * True when the changes of the document are followed gazette by gazette.
	 */
	public final boolean hasChangeMonitor() {
		return changeMonitor;
	}

	/**
	 * True when an extract of the decision can be asked for.
	 */
	public final boolean hasDecisionExtract() {
		return decisionExtract;
	}

	public final Hashtable getAttributes() {
		return attributes;
	}
}
