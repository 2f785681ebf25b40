/*
 * Tree node that carries its nesting level, fixed at construction, plus an indent, a row height, a
 * flag and an optional display suffix, all set from outside.
 */
package jComponents;

import hu.beltelix.hvgorac.darkflat.LevelHelper;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Fa sor.
 * 
 */
public final class RowTreeNode extends DefaultMutableTreeNode implements LevelHelper, hu.beltelix.hvgorac.flat.LevelHelper, hu.beltelix.hvgorac.kodex.LevelHelper {
	private int level = 0;
	private int indent = 0;
	private int rowHeight = 0;
	private boolean flagged = false;
	/**
	 * When null, toString shows only the user object.
	 */
	private String suffix = null;
	
	/**
	 * Konstruktor.
	 * 
	 * @param userObject
	 * @param level
	 */
	public RowTreeNode(Object userObject, int level) {
		super(userObject);
		this.level = level;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getLevel() {
		return level;
	}
	
	/**
	 * TreeCellRendererWrapper fills in the indent and the row height each time the node is
	 * rendered.
	 */
	public final int getIndent() {
		return indent;
	}
	
	public final boolean isFlagged() {
		return flagged;
	}
	
	public final int getRowHeight() {
		return rowHeight;
	}
	
	public final void setIndent(int i) {
		indent = i;
	}
	
	public final void setFlagged(boolean flag) {
		flagged = flag;
	}
	
	public final void setRowHeight(int i) {
		rowHeight = i;
	}
	
	public final void setSuffix(String suff) {
		suffix = suff;
	}
	
	/**
	 * Visszaadja az objektum String-gé konvertált változatát.
	 * 
	 * @see javax.swing.tree.DefaultMutableTreeNode#toString()
	 * @return String
	 */
	@Override
	public final String toString() {
		// With the user object "Part I" and the suffix "3", the result is "Part I - 3".
		if (suffix != null) {
			return super.toString() + " - " + suffix;
		} else {
			return super.toString();
		}
	}
}
