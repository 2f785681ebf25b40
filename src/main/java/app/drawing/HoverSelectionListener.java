package app.drawing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Egérmozgatásra kiemeli a lista alatta lévő elemét, az egér kilépésekor törli a kijelölést.
 * 
 */
final class HoverSelectionListener extends MouseAdapter {
	private FormEditorPanel owner;
	
	HoverSelectionListener(FormEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseMoved(MouseEvent me) {
		// The highlight follows the pointer, so a following click or Enter applies the item under
		// it.
		owner.suggestionList.setSelectedIndex(owner.suggestionList.locationToIndex(me.getPoint()));
		owner.suggestionList.repaint();
	}
	
	@Override
	public final void mouseExited(MouseEvent me) {
		owner.suggestionList.clearSelection();
	}
}
