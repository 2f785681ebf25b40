package app.form.editor;

import app.form.model.FormNode;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Csoport (50-es típusú elem) jellemzői: név, ismétlődő csoport mintája, kötelező jelző és
 * zárolás. Modális; Rendben után a getResult adja az értékeket, bezáráskor null.
 */
public final class FormWindow extends JDialog {

	/** A dialógus eredménye. */
	public static final class Result {
		private final String name;
		private final String pattern;
		private final boolean flagged;
		private final boolean option;

		Result(String name, String pattern, boolean flagged, boolean option) {
			this.name = name;
			this.pattern = pattern;
			this.flagged = flagged;
			this.option = option;
		}

		public final String getName() {
			return name;
		}

		public final String getPattern() {
			return pattern;
		}

		public final boolean isFlagged() {
			return flagged;
		}

		public final boolean getOption() {
			return option;
		}
	}

	private JTextField nameField = new JTextField(24);
	private JTextField patternField = new JTextField(24);
	private JCheckBox flaggedCheck = new JCheckBox();
	private JCheckBox lockedCheck = new JCheckBox();
	private JButton okButton = new JButton("Rendben");
	private JButton closeButton = new JButton("Mégsem");
	private Result result = null;

	public FormWindow(final JFrame frame, final JComponent parent, final FormNode group) {
		super(frame, "Csoport jellemzői", true);
		nameField.setText(group.getLabel());
		patternField.setText(group.getLabelPattern());
		flaggedCheck.setSelected(group.hasFlag(8L));
		lockedCheck.setSelected(group.isLocked());
		JPanel fields = new JPanel(new GridLayout(0, 2, 10, 4));
		fields.add(new JLabel("Csoport neve:"));
		fields.add(nameField);
		fields.add(new JLabel("Ismétlődő csoport mintája:"));
		fields.add(patternField);
		fields.add(new JLabel("Kötelező:"));
		fields.add(flaggedCheck);
		fields.add(new JLabel("Zárolt:"));
		fields.add(lockedCheck);
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(closeButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});
		closeButton.addActionListener(new CloseListener(this));
		nameField.getDocument().addDocumentListener(new DocumentUpdateListener(this));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.PAGE_END);
		pack();
		setLocationRelativeTo(parent != null ? (java.awt.Component) parent : frame);
		refresh();
	}

	/**
	 * A group needs a name before it can be confirmed.
	 */
	final void refresh() {
		okButton.setEnabled(nameField.getText().trim().length() > 0);
	}

	/**
	 * Closes without a result.
	 */
	final void close() {
		result = null;
		dispose();
	}

	final void confirm() {
		String pattern = patternField.getText().trim();
		result = new Result(nameField.getText().trim(), pattern.length() == 0 ? null : pattern,
				flaggedCheck.isSelected(), lockedCheck.isSelected());
		dispose();
	}

	public final Result getResult() {
		return result;
	}
}
