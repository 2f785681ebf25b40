/*
 * Holds a DocumentLayout with an index and a length, and declares no methods.
 */
package base;

import app.view.DocumentLayout;

public final class Cursor2 {

	private DocumentLayout cursor;
	private int index;
	private int length;

}
