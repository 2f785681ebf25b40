/*
 * Mouse motion handler for the text pane: each move looks up a link at the offset under the
 * pointer, showing it as a prefixed tooltip with a hand cursor, or clearing the tooltip with a
 * text cursor.
 */
package app.ui2;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

//CompareModel.textPane.addMouseMotionListener
final class TextPaneLinkHoverListener extends MouseMotionAdapter {
	private CompareModel editor;
	
	TextPaneLinkHoverListener(CompareModel model) {
		super();
		editor = model;
	}
	
	@Override
	public final void mouseMoved(MouseEvent evt) {
		String url = editor.getDocumentLink(editor.textPane.viewToModel(evt.getPoint()));
		editor.textPane.setToolTipText(url != null ? "Kattintás: " + url : null);
		
		if (url != null) {
			editor.textPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			editor.textPane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		}
	}
} //TextPaneLinkHoverListener
