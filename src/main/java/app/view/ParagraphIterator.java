/*
 * Steps through the rows of a RowLayouter it creates itself, returning row index-1 after each
 * advance, while hasNext bounds the walk by the attached document's line count. setDocument must
 * come first, because hasNext and moveTo both read the document.
 */
package app.view;

import java.util.Iterator;

import base.DocumentModel;

public final class ParagraphIterator implements Iterator {
	private RowLayouter store;
	private int index = 0;
    private DocumentModel document;

	public ParagraphIterator() {
		this.index = 0;
		this.store = new RowLayouter();
	}

	final void rewind() {
		this.index = 0;
	}

	@Override
	public final boolean hasNext() {
        if(this.index < document.getLines().size()) {
            return true;
        } else {
            return false;
        }
	}

	public final void moveTo(DocumentLayout block) {
		this.index = document.getLines().indexOf(block);
	}

	/**
	 * Jumps to the row that locate reports and returns its second value; a -1 row leaves the index
	 * unchanged.
	 */
	public final int seek(int position) {
		int[] result = null;
		if ((result = this.store.locate(position))[0] == -1)
			return -1;
		this.index = result[0];
		return result[1];
	}

	@Override
	public final synchronized Object next() {
			this.index++;
			return this.store.getRow(index - 1);
	}

	@Override
	public final void remove() {
	}

    public final void setDocument(DocumentModel document) {
        this.document = document;
        this.store.attach(document);
    }

	public final RowLayouter getStore() {
		return this.store;
	}

	@Override
	protected final void finalize() {
		this.store = null;
		this.document = null;
	}
}
