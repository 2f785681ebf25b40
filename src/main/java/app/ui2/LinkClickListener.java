/*
 * Mouse handler for the text pane: a single click maps the point to a document offset, looks up a
 * link there and opens it when one exists.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.util.AppUtils;

final class LinkClickListener extends MouseAdapter {
	private CompareModel editor;
	
	LinkClickListener(CompareModel model) {
		super();
		editor = model;
	}
	
	@Override
	public final void mouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 1) {
			String url = editor.getDocumentLink(editor.textPane.viewToModel(evt.getPoint()));
			if (url != null) 
				AppUtils.openUrl(url);
		}
	}
} //LinkClickListener
