/*
 * Mouse-motion listener keeping the adapter's empty handlers, so moves and drags it receives do
 * nothing.
 */
package app.ui2;

import java.awt.event.MouseMotionAdapter;

final class MouseMotionStubR extends MouseMotionAdapter {
	private SearchPanel owner;

	MouseMotionStubR(SearchPanel owner) {
	}
}
