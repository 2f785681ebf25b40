/*
 * Holds the left and right lists of a text comparison and returns them unchanged.
 */
package app.loader;

import java.util.List;

public final class ComparisonResult {
	private final List leftResult;
	private final List rightResult;

	public ComparisonResult(List left, List right) {
		this.leftResult = left;
		this.rightResult = right;
	}

	public final List getLeft() {
		return this.leftResult;
	}

	public final List getRight() {
		return this.rightResult;
	}
}
