/*
 * Option pane UI that leaves buttons at their natural widths, colours the Yes or OK button, and
 * builds its own message area. After the superclass adds the buttons, their labels are matched
 * against the localized Yes and OK texts. The message area wraps the message in nested panels and
 * puts a spacer on the leading side when an icon is shown.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import sun.swing.DefaultLookup;

public class KodexOptionPaneUI extends BasicOptionPaneUI {

	public KodexOptionPaneUI() {
		super();
	}

	public static ComponentUI createUI(JComponent x) {
		return new KodexOptionPaneUI();
	}

	@Override
	protected boolean getSizeButtonsToSameWidth() {
		// Returning false lets each button keep its preferred width instead of being stretched to
		// match the widest one.
		return false;
	}

	/**
	 * Adds the buttons and highlights the Yes/OK button
	 */
	protected void addButtonComponents(Container container, Object[] buttons, int initialIndex) {
		super.addButtonComponents(container, buttons, initialIndex);

		// Both texts are looked up for the pane's locale, so a button is matched by its visible
		// label, not by its option value.
		final String yes = UIManager.getString("OptionPane.yesButtonText", optionPane.getLocale());
		final String ok = UIManager.getString("OptionPane.okButtonText", optionPane.getLocale());

		Component[] cc = container.getComponents();
		for (Component c : cc) {
			// Color the Yes/OK button
			if (c instanceof JButton) {
				String buttonLabel = ((JButton) c).getText();
				if (yes.equals(buttonLabel) || ok.equals(buttonLabel)) {
					// Every button whose text matches either label is coloured, so a pane with
					// both Yes and OK buttons colours both.
					c.setBackground(buttonBackground);
				}
			}
		}
	}

	/**
	 * Creates a container containing the body of the message. The icon is created
	 * in <code>addIcon</code>.
	 */
	@Override
	protected Container createMessageArea() {
		JPanel messagePane = new JPanel();
		Border b = (Border) DefaultLookup.get(optionPane, this, "OptionPane.messageAreaBorder");
		if (b != null) {
			messagePane.setBorder(b);
		}
		messagePane.setLayout(new BorderLayout());

		/* Set up the standard default message area */
		Container body = new JPanel(new GridBagLayout());
		Container realBody = new JPanel(new BorderLayout());
		body.setName("OptionPane.body");
		realBody.setName("OptionPane.realBody");

		if (getIcon() != null) {
			JPanel sep = new JPanel();
			sep.setName("OptionPane.separator");
			// A fixed gap 10 pixels wide and 1 high between the leading edge, where the icon goes,
			// and the message body.
			sep.setPreferredSize(new Dimension(10, 1));
			realBody.add(sep, BorderLayout.BEFORE_LINE_BEGINS);
		}

		realBody.add(body, BorderLayout.CENTER);

		GridBagConstraints cons = new GridBagConstraints();
		cons.gridy = 0;
		cons.gridx = 0;
		// REMAINDER gives each message component a whole row of the grid, and the insets below add
		// 3 pixels of space under each one.
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.gridheight = 1;
		cons.anchor = DefaultLookup.getInt(optionPane, this, "OptionPane.messageAnchor", GridBagConstraints.CENTER);

		cons.insets = new Insets(0, 0, 3, 0);

		addMessageComponents(body, cons, getMessage(), getMaxCharactersPerLineCount(), false);

		messagePane.add(realBody, BorderLayout.CENTER);

		addIcon(messagePane);

		return messagePane;

	}

	/**
	 * Background colour applied to the matched Yes/OK button.
	 */
	private static final Color buttonBackground = new Color(0x8D1230);
}
