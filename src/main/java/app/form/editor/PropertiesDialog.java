package app.form.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modális jellemző-dialógusok közös része: címke-mező sorok, alattuk Rendben/Mégsem gombok.
 */
abstract class PropertiesDialog extends JDialog {

	PropertiesDialog(final JFrame frame, final String title) {
		super(frame, title, true);
	}

	/** A Rendben gomb: a mezők értékeit visszaírja. */
	abstract void confirm();

	static void add(JPanel panel, String text, JComponent field) {
		panel.add(new JLabel(text));
		panel.add(field);
	}

	/**
	 * A mezőket középre, a Rendben/Mégsem gombokat alulra teszi, majd a dialógust a tartalmához
	 * méretezi.
	 */
	final void addFieldsAndButtons(Component fields) {
		JPanel buttons = new JPanel();
		JButton ok = new JButton("Rendben");
		JButton cancel = new JButton("Mégsem");
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.PAGE_END);
		pack();
	}
}
