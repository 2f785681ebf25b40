/*
 * Shows a three-option dialog about AI synonyms, parented to the panel. YES_OPTION clicks the AI
 * synonym button, NO_OPTION calls SearchFrame.setAiEnabled(true), and any other return value
 * changes nothing.
 */
package app.search2;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import jComponents.CustomOptionPane;

final class SynonymDialogRunnable implements Runnable {
	SynonymDialogRunnable(SearchFrame owner) {
		this.panel = owner;
	}

	private SearchFrame panel;

	@Override
	public final void run() {
		// HTML markup lets the label show three lines with spacing. The font comes from the look
		// and feel's internal-frame title font.
		JLabel label = new JLabel("<html><span>A találatokat bővítheti a keresett kifejezés szinonimáival.</span>"
			+ "<br><div style=\"margin-top:3px\">Kér rokon értelmű kifejezéseket a Mesterséges Intelligenciától (AI)?</div>"
			+ "<div style=\"margin-top:3px\">A szinonimák automatikus ajánlását a Beállítások menüben kikapcsolhatja!</div>");
		label.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
		label.setFont(UIManager.getFont("InternalFrame.titleFont"));
		label.setForeground(Color.BLACK);
		final Object[] options = {
			"Kérem",
			"Nem kérek több szinonimát/elírás-javítást ebben a munkamenetben.",
			"Bezárás"
		};
		int option;
		if ((option = CustomOptionPane.showLabelOptionDialog(this.panel, label, "Szinonima keresése (bétateszt)", options)) == JOptionPane.YES_OPTION) {
			// doClick fires the button's listeners as if the user had pressed it.
			this.panel.aiSynonymButton.doClick();
		} else if (option == JOptionPane.NO_OPTION) {
			SearchFrame.setAiEnabled(true);
		}
	}
}
