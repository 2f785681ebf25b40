/*
 * Wired to the frame's save-to-HTML button; each action event calls saveHtml on that frame.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveHtmlListener implements ActionListener {

	private XmlFormFrame frame;

	SaveHtmlListener(final XmlFormFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		frame.saveHtml();
	}
}
