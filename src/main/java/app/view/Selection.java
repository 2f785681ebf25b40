package app.view;

public final class Selection {
	DocumentLayout startParagraph;
	DocumentLayout endParagraph;
	int startPos;
	int endPos;
	/**
	 * Only isSpecial() reads this flag, and only when the selection is empty.
	 */
	boolean anchored = false;
	/**
	 * Creates a new Selection from the specified parameters.
	 *
	 * @param  startItem  The paragraph where the selection starts.
	 * @param  endItem    The paragraph where the selection ends.
	 * @param  rectStart  The position where the selection starts.
	 * @param  rectEnd    The position where the selection ends.
	 */
	public Selection(DocumentLayout startItem,
			DocumentLayout endItem, int rectStart, int rectEnd) {
		this.startParagraph = startItem;
		this.endParagraph = endItem;
		this.startPos = rectStart;
		this.endPos = rectEnd;
	}

	/**
	 * Tests if this Selection is non-empty.
	 *
	 * @return  true if the Selection contains any characters, false otherwise.
	 */
	public final boolean isSpecial() {
		// Paragraphs are compared by reference. Equal positions in the same paragraph mean nothing
		// is selected.
		if (endParagraph == startParagraph && startPos == endPos) {
			if (!anchored) {
				return false;
			}
			// An empty anchored selection still counts when the paragraph
			// starts with a row of type 37 or 38.
			if (startParagraph.getRows()[0].getType() == 37 ||
					startParagraph.getRows()[0].getType() == 38) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Tests if the start paragraph of this Selection lies after its
	 * end paragraph.
	 *
	 * @return  true if the Selection is in a right-to-left order, false otherwise.
	 */
	public final boolean isReversed() {
		// Compares paragraph order only; character positions are not consulted. Equal paragraph
		// positions give false.
		if (startParagraph.getPosition() > endParagraph.getPosition()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tests if the end of this Selection lies before its start, either
	 * across paragraphs or within the same paragraph.
	 *
	 * @return  true if the Selection runs backwards, false otherwise.
	 */
	public final boolean isForward() {
		// True means the selection runs backwards. && binds tighter than ||, so the startPos >
		// endPos test applies only when both paragraphs share a position.
		if (isReversed() ||
				startParagraph.getPosition() == endParagraph.getPosition() &&
				startPos > endPos) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the paragraph that starts this Selection, reading left-to-right.
	 * By definition, this paragraph precedes the paragraph returned by
	 * getCorrectEndParagraph().
	 *
	 * @return  the first paragraph in the selection, reading left-to-right.
	 */
	public final DocumentLayout getCorrectStartParagraph() {
		if (isReversed()) {
			return this.endParagraph;
		} else {
			return this.startParagraph;
		}
	}

	/**
	 * Gets the paragraph that ends this Selection, reading left-to-right.
	 * By definition, this paragraph follows the paragraph returned by
	 * getCorrectStartParagraph().
	 *
	 * @return  the last paragraph in the selection, reading left-to-right.
	 */
	public final DocumentLayout getCorrectEndParagraph() {
		if (this.isReversed()) {
			return this.startParagraph;
		} else {
			return this.endParagraph;
		}
	}

	/**
	 * Gets the position of the first selected character in the paragraph
	 * returned by getCorrectStartParagraph().
	 *
	 * @return  the position of the first selected character.
	 */
	public final int getCorrectStartPos() {
		// Pairs with getCorrectStartParagraph(): when paragraphs are reversed, endPos belongs to
		// endParagraph, which is then the reading-order start. Example: one paragraph, startPos 8,
		// endPos 3 gives start 3 and end 8.
		if (this.isForward()) {
			return this.endPos;
		} else {
			return this.startPos;
		}
	}

	/**
	 * Gets the position of the last selected character in the paragraph
	 * returned by getCorrectEndParagraph().
	 *
	 * @return  the position of the last selected character.
	 */
	public final int getCorrectEndPos() {
		if (this.isForward()) {
			return this.startPos;
		} else {
			return this.endPos;
		}
	}

	/**
	 * Gets the paragraph on which the Selection started. This may be
	 * any paragraph in the document.
	 *
	 * @return  the first paragraph that was selected.
	 */
	public final DocumentLayout getStartParagraph() {
		return this.startParagraph;
	}

	/**
	 * Gets the paragraph on which the Selection ended. This may be
	 * any paragraph in the document.
	 *
	 * @return  the last paragraph that was selected
	 */
	public final DocumentLayout getEndParagraph() {
		return this.endParagraph;
	}

	/**
	 * Gets the first character that was selected.
	 *
	 * @return  the character that was selected first.
	 */
	public final int getStartPos() {
		return this.startPos;
	}

	/**
	 * Gets the last character that was selected.
	 *
	 * @return  the character that was selected last.
	 */
	public final int getEndPos() {
		return this.endPos;
	}

	/**
	 * Sets the end paragraph for this selection.
	 *
	 * @param  p  the new end paragraph.
	 */
	final void setEndParagraph(DocumentLayout p) {
		// Only the end moves after construction here. The start setters are private, so the start
		// is fixed by the constructor.
		this.endParagraph = p;
	}

	/**
	 * Sets the end position for this selection.
	 *
	 * @param  p  the new end position.
	 */
	final void setEndPos(int p) {
		this.endPos = p;
	}

	/**
	 * Sets the start paragraph for this selection.
	 *
	 * @param  mark  the new start paragraph.
	 */
	private void setStartParagraph(DocumentLayout mark) {
		this.startParagraph = mark;
	}

	/**
	 * Sets the start position for this selection.
	 *
	 * @param  anchor  the new starting position.
	 */
	private void setStartPos(int anchor) {
		this.startPos = anchor;
	}

	/**
	 * Sets whether this selection is anchored.
	 *
	 * @param  anchored  true if the selection is anchored, false otherwise.
	 */
	final void setAnchored(boolean anchored) {
		this.anchored = anchored;
	}

	@Override
	public final String toString() {
		// Prints the reading-order values, not the stored start and end.
		return "Selection[correctStartParagraph=" +
		this.getCorrectStartParagraph() +
		", correctEndParagraph=" + this.getCorrectEndParagraph() +
		", correctStartPos=" + this.getCorrectStartPos() +
		", correctEndPos=" + this.getCorrectEndPos() + "]";
	}
}
