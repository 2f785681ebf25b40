/*
 * A horizontal box for one search query, holding the title, previous, next and settings buttons,
 * and a hit counter. The settings popup holds three checkboxes, each handled by a listener that
 * marks the row busy and defers its task. goNext and goPrevious forward to the owner's navigator.
 * Every step is bracketed by markBusy and refresh, which switch the navigator's search state.
 * refresh also records the host's scroll position into index, which the owner reports through
 * getPositions.
 */
package jComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import app.search.SearchSettings;
import app.search3.SearchPattern;
import app.ui.SearchableComboBox;
import app.ui2.DocumentFrame;
import app.license.UiResources;
import app.util.AppUtils;

final public class SearchResultRow extends Box {

	JLabel titleLabel = new JLabel();
	JLabel statusLabel = new JLabel();
	
	JButton nextButton;
	JButton prevButton;
	JButton settingsButton;
	
	/**
	 * These checkboxes live in settingsMenu rather than in the row. Their listeners read the tick
	 * state and rerun matching.
	 */
	JCheckBox paragraphCheck = new JCheckBox("Egy bekezdésen belül");
	JCheckBox exactCheck = new JCheckBox("Pontos kifejezés");
	JCheckBox clearCheck = new JCheckBox("Kijelölés megszüntetése");
	
	JPopupMenu settingsMenu = new JPopupMenu();  
	
	SearchPattern query;
	
	Map results;
	
	/**
	 * Stays -1 until set from the constructor argument or by refresh.
	 */
	int index = -1;
	
	final HitsSearchPanel owner;
	
	private static final int GAP = 10;
	
	private static final int NO_INDEX = -1;
	
	/**
	 * The fixed 200px paragraph width makes long phrase lists wrap inside the tooltip.
	 */
	private static final String TOOLTIP_FORMAT = "<html><p style='width: 200px;'>Keresési variációk: <b>%s</b></p></html>";
	
	private static final String NO_RESULTS_TEXT = "Nincs találat";
	
	private SearchResultRow(HitsSearchPanel owner, SearchPattern query, Map results) {
		this(owner, query, null, NO_INDEX, results);
	}
	
	public SearchResultRow(HitsSearchPanel owner, SearchPattern query, String status, Integer index, Map results) {

		super(BoxLayout.X_AXIS);
		this.owner = owner;
		this.results = results;
		this.query = query;

			titleLabel.setText(query.getText());
			titleLabel.setFont(owner.font);
			
			statusLabel.setFont(owner.font);
			
			paragraphCheck.setSelected(query.isAllInParagraph());
			// Exact matching is offered only for match-all queries. setControlsEnabled keeps this
			// rule.
			exactCheck.setEnabled(query.isMatchAll());
			exactCheck.setSelected(query.isExact());
			
		// Creating the buttons here must come before updateUI, which dereferences all three.
		add(titleLabel);
		add(Box.createHorizontalStrut(GAP));
		add(createPrevButton());
		add(createNextButton());
		add(createSettingsButton());
		add(Box.createHorizontalStrut(GAP));
		add(statusLabel);

		// An empty status leaves the label blank until the first count update. A null index keeps
		// NO_INDEX.
		if(!AppUtils.isNullOrEmpty(status)) statusLabel.setText(status);
		if(index != null) this.index = index.intValue();
		
		setupSettingsMenu();
		updateTooltip();
			
		updateUI();
		
	}
	
	/**
	 * Reapplies colors after any look-and-feel change. Button decoration is removed, and the
	 * configured settings colors override the defaults when present.
	 */
	@Override
	public final void updateUI() {
		
		nextButton.setBorder(null);
		nextButton.setContentAreaFilled(false);
		nextButton.setRolloverEnabled(false);
		
		prevButton.setBorder(null);
		prevButton.setContentAreaFilled(false);
		prevButton.setRolloverEnabled(false);
		
		settingsButton.setBorder(null);
		settingsButton.setContentAreaFilled(false);
		settingsButton.setRolloverEnabled(false);

		// Cleared before updateComponentTreeUI so the look and feel can supply its own defaults
		// when no configured color exists.
		settingsMenu.setBackground(null);
		paragraphCheck.setBackground(null);
		exactCheck.setBackground(null);
		clearCheck.setBackground(null);
		
		paragraphCheck.setForeground(null);
		exactCheck.setForeground(null);
		clearCheck.setForeground(null);
		
		statusLabel.setForeground(Color.BLACK);
		titleLabel.setForeground(Color.BLACK);
		
		SwingUtilities.updateComponentTreeUI(settingsMenu);
		
		Color c = UiResources.getColor("databaseSearchSettingsBackground");

		if(c != null) {
			settingsMenu.setBackground(c);
			paragraphCheck.setBackground(c);
			exactCheck.setBackground(c);
			clearCheck.setBackground(c);
		}

		c = UiResources.getColor("databaseSearchSettingsForeground");

		if(c != null) {
			paragraphCheck.setForeground(c);
			exactCheck.setForeground(c);
			clearCheck.setForeground(c);
		}

	}
	
	public final JCheckBox getParagraphCheck() {
		return paragraphCheck;
	}
	
	private void updateTooltip() {
		StringBuilder builder = new StringBuilder();
		// Joins the query's phrases with ", " into the title's tooltip.
		for(String s: (List<String>) query.getPhrases())
			SearchSettings.appendSeparated(builder, s, ", ");
		titleLabel.setToolTipText(String.format(TOOLTIP_FORMAT, builder.toString()));
	}
	
	private void setupSettingsMenu() {
		
		settingsMenu.setPopupSize(HitsSearchPanel.rowSize);
		settingsMenu.add(exactCheck);
		settingsMenu.add(paragraphCheck);
		settingsMenu.add(clearCheck);
		
		exactCheck.addActionListener(new ExactToggleListener(this));
		paragraphCheck.addActionListener(new ParagraphToggleListener(this));
		clearCheck.addActionListener(new ClearToggleListener(this));
		
	}
	
	void setControlsEnabled(boolean on) {
		// clearCheck is left enabled, so a ticked clear can always be unticked.
		exactCheck.setEnabled(on && query.isMatchAll());
		paragraphCheck.setEnabled(on);
		nextButton.setEnabled(on);
		prevButton.setEnabled(on);
		titleLabel.setEnabled(on);
		statusLabel.setEnabled(on);
	}
	
	private JButton createNextButton() {
		nextButton = createButton("chDown23.png", "Következő");
		nextButton.addActionListener(new NextButtonListener(this));
		// Bound to the whole focused window, so F3 steps this row even without keyboard focus on
		// the button. Ctrl+F3 is bound on the previous button.
		nextButton.registerKeyboardAction(new StepForwardListener(this), 
				KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);	
		return nextButton;
	}
	
	private JButton createPrevButton() {
		prevButton = createButton("chup23.png", "Előző");
		prevButton.addActionListener(new RefreshActionListener(this));
		prevButton.registerKeyboardAction(new StepBackListener(this), 
				KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);	
		return prevButton;
	}
	
	void goNext() {
	
		try {
	
			// Busy is set before the navigator moves, and refresh in finally clears it even when
			// the move throws.
			markBusy();
			owner.navigator.showNextResult(query, results);
			
		}
		catch (Exception e) {
			AppUtils.logException(e);
		}
		finally {
			refresh();
		}
		
	}
	
	void goPrevious() {
	
		try {
	
			markBusy();
			owner.navigator.showPreviousResult(query, results);

		}
		catch (Exception e) {
			AppUtils.logException(e);
		}

		finally {
			refresh();
		}

	}
	
	private JButton createSettingsButton() {
		settingsButton = createButton("settings.png", "Beállítások");
		settingsButton.addActionListener(new PopupShowListener(this));
		return settingsButton;
	}
	
	void markBusy() {
		setBusy(true);
	}
	
	/**
	 * Clears busy and stores the host's scroll position as this row's index. The instanceof check
	 * also rules out a null host.
	 */
	final void refresh() {
		
		setBusy(false);
		
		if(owner.host != null && (owner.host instanceof DocumentFrame)) 
			index = ((DocumentFrame)owner.host).getScrollPosition();
		
	}	
	
	/**
	 * Every button gets the same font, zero margins and the fixed 28x23 size. A tooltip is set
	 * only for non-empty text.
	 */
	private JButton createButton(String name, String toolTip) {
		JButton b = new ToolTipButton(new SearchableComboBox(name));
		b.setFont(owner.font);
		b.setMargin(new Insets(0, 0, 0, 0));
		b.setPreferredSize(HitsSearchPanel.buttonSize);
		if(!AppUtils.isNullOrEmpty(toolTip)) b.setToolTipText(toolTip);
		return b;
	}
	
	final void setBusy(boolean busy) {
		owner.navigator.setSearchState(busy);
	}
	
	Map getResults() {
		return results;
	}
	
	int getIndex() {
		return index;
	}
	
	void setIndex(int index) {
		this.index = index;
	}
	
	void updateStatus(int count, int current, int total) {
		String text = SearchBar.formatCounter(count, current, total);
		// While clear is ticked, new counts are ignored and the last status text remains.
		if(!clearCheck.isSelected()) setStatus(text);
	}
	
	void setStatus(String status) {
		// Null or empty input shows NO_RESULTS_TEXT.
		if(AppUtils.isNullOrEmpty(status)) status = NO_RESULTS_TEXT;
		statusLabel.setText(status);
		revalidate();
		// The new text can change the row's width and wrapping, so the owner re-snaps its height.
		owner.relayout();
	}
	
	String getStatus() {
		return statusLabel.getText();
	}
	
	public final Point locate(Component parent) {
		// Returns the parent's origin in title-label coordinates. Its x is the negative of the
		// label's x within parent.
		return SwingUtilities.convertPoint(parent, 0, 0, titleLabel);
	}
	
}
