package app.search2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * A tabbed dialog ending in a choice of four: each tab shows its own options, the four choice
 * buttons below the tabs pick one, OK confirms it and Cancel (or Escape) drops it. The
 * keyboard moves within focus groups: on every tab group 0 is the tab strip, group 1 the tab's
 * widgets, group 2 its combo box (if any) and group 3 the choice and dialog buttons; Tab and
 * Shift+Tab step between the groups, the arrows within one.
 */
public class FrameTypeI extends BaseInternalFrame {

	private static final int TAB_GROUP = 0;
	private static final int WIDGET_GROUP = 1;
	private static final int COMBO_GROUP = 2;
	private static final int BUTTON_GROUP = 3;
	private static final int MODE_ROW = 2;
	private static final int MODE_COLUMN = 3;

	JTabbedPane tabbedPane = new JTabbedPane();
	/** The focus groups of each tab, [tab][group]; a tab without a combo box has no group 2. */
	FocusTraversal[][] focusGroups;
	JButton firstChoice;
	JButton secondChoice;
	JButton thirdChoice;
	JButton fourthChoice;

	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Mégse");
	private JButton chosen;
	private int focusGroup = TAB_GROUP;
	/** Receives the confirmed choice; the event's command is the choice's label. */
	private final ActionListener receiver;

	/**
	 * @param title			the dialog's title
	 * @param tabTitles		the tab titles
	 * @param tabContents	the content of each tab
	 * @param tabWidgets	the keyboard-reachable widgets of each tab, in order
	 * @param tabCombos		the combo box of each tab, or null
	 * @param choices		the labels of the four choices
	 * @param receiver		told of the confirmed choice
	 */
	public FrameTypeI(String title, String[] tabTitles, JComponent[] tabContents, JComponent[][] tabWidgets,
			JComboBox[] tabCombos, String[] choices, ActionListener receiver) {
		super(true);
		this.receiver = receiver;
		setTitle(title);
		setClosable(true);
		setResizable(false);
		setMaximizable(false);
		setIconifiable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());

		for (int i = 0; i < tabTitles.length; i++) {
			tabbedPane.addTab(tabTitles[i], tabContents[i]);
		}
		firstChoice = new JButton(choices[0]);
		secondChoice = new JButton(choices[1]);
		thirdChoice = new JButton(choices[2]);
		fourthChoice = new JButton(choices[3]);
		firstChoice.addActionListener(new ActionListenerA(this));
		secondChoice.addActionListener(new ActionListenerB(this));
		thirdChoice.addActionListener(new ActionListenerC(this));
		fourthChoice.addActionListener(new ActionListenerD(this));
		okButton.addActionListener(new ConfirmButtonListener());
		cancelButton.addActionListener(new CancelButtonListener());
		okButton.setEnabled(false);

		JPanel choicePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		choicePanel.add(firstChoice);
		choicePanel.add(secondChoice);
		choicePanel.add(thirdChoice);
		choicePanel.add(fourthChoice);
		JPanel dialogButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		dialogButtons.add(okButton);
		dialogButtons.add(cancelButton);
		JPanel south = new JPanel(new BorderLayout());
		south.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		south.add(choicePanel, BorderLayout.CENTER);
		south.add(dialogButtons, BorderLayout.SOUTH);
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);

		focusGroups = new FocusTraversal[tabTitles.length][];
		FocusTraversal tabGroup = new FocusTraversal(this);
		for (int tab = 0; tab < tabTitles.length; tab++) {
			focusGroups[tab] = new FocusTraversal[] {
				tabGroup,
				new FocusTraversal(this, MODE_COLUMN, tabWidgets[tab]),
				tabCombos != null && tabCombos[tab] != null ? new FocusTraversal(this, MODE_COLUMN, tabCombos[tab]) : null,
				new FocusTraversal(this, MODE_ROW, firstChoice, secondChoice, thirdChoice, fourthChoice,
						okButton, cancelButton)
			};
		}
		EscEnterKeyHandler keys = new EscEnterKeyHandler(this);
		tabbedPane.addKeyListener(keys);
		InputMouseHandler fieldClicks = new InputMouseHandler(this);
		InputMouseMotionHandler fieldMoves = new InputMouseMotionHandler(this);
		for (JComponent[] widgets : tabWidgets) {
			for (JComponent widget : widgets) {
				widget.addKeyListener(keys);
				// The value fields ("---" while empty) show their whole text as a tooltip and
				// take the main window's highlight.
				if (widget instanceof JTextField) {
					widget.addMouseListener(fieldClicks);
					widget.addMouseMotionListener(fieldMoves);
				}
			}
		}
		tabbedPane.addChangeListener(new ChangeRefreshListener(this));
		pack();
		refreshState();
	}

	/** Marks the choice; OK then confirms it. */
	final void choose(JButton choice) {
		if (chosen != null) {
			chosen.setSelected(false);
		}
		chosen = choice;
		choice.setSelected(true);
		refreshState();
		setFocusPosition(BUTTON_GROUP, 4);
		okButton.requestFocusInWindow();
	}

	/** Hands the choice to the receiver and closes; without a choice nothing happens. */
	final void confirm() {
		if (chosen == null) {
			return;
		}
		if (receiver != null) {
			receiver.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, chosen.getText()));
		}
		dispose();
	}

	final void cancel() {
		chosen = null;
		dispose();
	}

	/**
	 * After a tab change: the tab group follows the selected tab, and OK is usable once a choice
	 * is made.
	 */
	final void refreshState() {
		int tab = tabbedPane.getSelectedIndex();
		if (tab >= 0) {
			focusGroups[tab][TAB_GROUP].setIndex(tab);
			for (int group = WIDGET_GROUP; group < focusGroups[tab].length; group++) {
				if (focusGroups[tab][group] != null) {
					focusGroups[tab][group].reset();
				}
			}
		}
		okButton.setEnabled(chosen != null);
	}

	/** Tab (back false) or Shift+Tab (back true): the focus goes to the next or previous group. */
	final void moveFocus(boolean back) {
		int tab = tabbedPane.getSelectedIndex();
		if (tab < 0) {
			return;
		}
		FocusTraversal[] groups = focusGroups[tab];
		int group = focusGroup;
		do {
			group = (group + (back ? groups.length - 1 : 1)) % groups.length;
		} while (groups[group] == null || groups[group] != groups[TAB_GROUP] && groups[group].getCount() == 0);
		focusGroup = group;
		groups[group].focusTarget(false);
	}

	/** A mouse press put the focus into the group at the index: keyboard moves go on from there. */
	final void setFocusPosition(int group, int index) {
		int tab = tabbedPane.getSelectedIndex();
		if (tab < 0 || group < 0 || group >= focusGroups[tab].length || focusGroups[tab][group] == null) {
			return;
		}
		focusGroup = group;
		focusGroups[tab][group].setIndex(index);
	}

	/** A field too narrow for its text shows the whole text as its tooltip. */
	static void updateToolTip(JTextField field, MouseEvent e) {
		String text = field.getText();
		FontMetrics metrics = field.getFontMetrics(field.getFont());
		int room = field.getWidth() - field.getInsets().left - field.getInsets().right;
		field.setToolTipText(text != null && metrics.stringWidth(text) > room ? text : null);
	}

	private final class ConfirmButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			confirm();
		}
	}

	private final class CancelButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			cancel();
		}
	}
}
