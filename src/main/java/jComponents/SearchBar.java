/*
 * Swing bar that reads a query and option check boxes, asks a host object (host) for hits and
 * shows a hit counter, optionally mirrored to an outside label. buildUi lays the components out on
 * every call but wires listeners only on the first call, guarded by initialized. runSearch builds
 * a SearchPattern: if it equals the host's current one it just steps to the next or previous hit,
 * otherwise it queues a SearchTask on the event thread. The searching flag blocks overlapping runs
 * until that task or the stepping branch clears it. With searchMode false, the field drives
 * paragraph jumps through searchFor.
 */
package jComponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import base.DocElement;
import base.DocumentModel;
import app.ui2.DocumentFrame;
import app.license.UiResources;
import app.search3.Direction;
import app.search3.SearchPattern;
import app.ui.SearchableComboBox;
import app.util.AppUtils;

public class SearchBar extends JPanel {

	JTextField input = new JTextField();
	/**
	 * Optional second field sharing the query; getQuery reads it while the primary field is
	 * hidden, and setFieldText writes both.
	 */
	private JTextField secondaryInput = null;
	private JButton gotoParagraphButton =
			new ToolTipButton(new SearchableComboBox("bt306.png"));
	private JButton prevButton =
			new ToolTipButton(new SearchableComboBox("chup.png"));
	private JButton nextButton =
			new ToolTipButton(new SearchableComboBox("chDown.png"));
	JCheckBox phraseCheck = new JCheckBox("<html>Pontos<br>kifejezés</html>");
	private ScalableIconLabel closeButton =
			new ScalableIconLabel(new SearchableComboBox("windowClose-big.png"));
	private TooltipCheckBox paragraphCheck =
			new TooltipCheckBox("<html>Egy bekezdésen<br>belül</html>");
	JCheckBox inflectionCheck =
			new JCheckBox("<html>Ragozással<br>is</html>");
	
	/**
	 * While false, setCollectionVisible never shows the table-of-contents box.
	 */
	private boolean tocOnly = false;
	private TooltipCheckBox tocCheck =
			new TooltipCheckBox("<html>Keresés csak<br>Tartalomjegyzékben</html>");
	private static final Dimension GAP_SIZE = new Dimension(28, 28);

	private static final Dimension WIDE_FIELD_SIZE = new Dimension(270, 28);
	private static final Dimension NARROW_FIELD_SIZE = new Dimension(200, 28);
	private static final int PADDING = 8;
	private String backgroundColorName = null;
	private boolean narrow = false;
	/**
	 * True for text search, false for paragraph jumps; it decides what Enter does and which
	 * controls show.
	 */
	boolean searchMode = true;
	
	/**
	 * Raw set of controls shown or hidden together; as a set it keeps each control once, although
	 * buildUi adds them on every call.
	 */
	private Set components = new HashSet();
	/**
	 * Receives every search, step and highlight request; it is used without null checks, so it
	 * must be set first.
	 */
	Direction host;
	private DocumentModel session;
	/**
	 * Re-entry guard for runSearch, cleared by its stepping branch or by SearchTask.run.
	 */
	boolean searching = false;
	boolean pending = false;
	private JLabel counterLabel = new JLabel();

	/**
	 * When set, this label mirrors the counter text, getCounterText reads it, and the inner
	 * counter is left out of visibility toggling.
	 */
	private JLabel externalCounterLabel = null;

	private JLabel matchLabel = new JLabel();
	/**
	 * Scroll position stored when a new query starts, -1 before the first; runSearch compares it
	 * before subtracting the content height.
	 */
	private int currentIndex = -1;
	private boolean suppressed = false;

	/**
	 * Set once the first buildUi has attached listeners; it also keeps updateUI off the buttons
	 * during construction.
	 */
	private boolean initialized = false;
	boolean found = false;
	/**
	 * Set when the user acts on the inflection box, so runSearch stops ticking it automatically.
	 */
	boolean inflectionOverride = false;

	/**
	 * Element from the last paragraph lookup, handed back to the host so the same key moves on to
	 * the next match.
	 */
	private DocElement lastSearch = null;
	private String lastQuery = null;


	/**
	 * Builds nothing; the bar stays empty until buildUi or reset runs, and host stays null until
	 * setHost.
	 */
	public SearchBar() {
	}

	
	private SearchBar(Direction host) {
		super();
		this.host = host;
		buildUi(true);
	}
	

	public void setSession(DocumentModel session) {
		this.session = session;
	}
	
	/**
	 * After this, getQuery reads secondaryInput when one is set, and grabFocus may move focus
	 * there.
	 */
	public final void hideInput(boolean hideInput) {
		input.setVisible(false);
	}
	
	public final void hideCounter(boolean hideCounter) {
		counterLabel.setVisible(false);
	}


	/**
	 * Only the first action listener and first key listener of the primary field are copied.
	 * Calling this after buildUi therefore shares the SearchKeyAdapter, while calling it earlier
	 * copies nothing.
	 */
	public final void setSecondaryInput(JTextField secondaryInput) {
		this.secondaryInput = secondaryInput;
		if(this.secondaryInput != null) {
			ActionListener[] listeners;
			if((listeners=input.getActionListeners()) != null && listeners.length > 0) {
				this.secondaryInput.addActionListener(listeners[0]);
			}
			KeyListener[] keyListeners;
			if((keyListeners=input.getKeyListeners()) != null && keyListeners.length > 0) {
				this.secondaryInput.addKeyListener(keyListeners[0]);
			}
		}
	}


	/**
	 * Takes the inner label's font and border, so call it after buildUi to match the styling.
	 */
	public final void setExternalCounterLabel(JLabel counterLabel) {
		this.externalCounterLabel = counterLabel;

		if(externalCounterLabel != null) {
			externalCounterLabel.setFont(this.counterLabel.getFont());
			externalCounterLabel.setBorder(this.counterLabel.getBorder());
		}
	}


	public final void reset() {
		buildUi(true);
	}


	/**
	 * simplyfied true shows and ticks the paragraph box and hides inflection, dropping it from the
	 * toggled set; false leaves the paragraph box off the panel and unticked, and shows
	 * inflection.
	 */
	public final void buildUi(boolean simplyfied) {
		// Stays hidden during layout; activate shows it again.
		this.setVisible(false);

		applyBackground();
		clearButtonBorders();

		setLayout(new BorderLayout());

		JPanel northPanel;
		(northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1))).
				setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		northPanel.setOpaque(false);
		add(northPanel, BorderLayout.WEST);

		add(closeButton, BorderLayout.EAST);

		Font font = new Font(getFont().getFontName(), Font.PLAIN, 13);
		input.setFont(font);
		input.setPreferredSize(WIDE_FIELD_SIZE);
		northPanel.add(input);

		// elozo gomb
		styleButton(prevButton, font, "Előző", northPanel);
		prevButton.setOpaque(false);

		// kov gomb
		styleButton(nextButton, font, "Következő", northPanel);
		nextButton.setOpaque(false);

		// csak toc checkbox
		styleComponent(tocCheck, font);
		northPanel.add(tocCheck);
		tocCheck.setVisible(tocOnly);
		tocCheck.setBorder(BorderFactory.createEmptyBorder(0, PADDING, 0, 0));
		applyPadding(tocCheck);

		// pontos kifejezés checkbox
		styleComponent(phraseCheck, font);
		northPanel.add(phraseCheck);
		phraseCheck.setBorder(BorderFactory.createEmptyBorder(0, PADDING, 0, 0));
		applyPadding(phraseCheck);

		// bekezdesen belul checkbox
		styleComponent(paragraphCheck, font);
		paragraphCheck.setToolTipText("Több kifejezés keresése a teljes szövegben/egy bekezdésen belül.");
		if(simplyfied) northPanel.add(paragraphCheck);
		paragraphCheck.setSelected(simplyfied);
		paragraphCheck.setBorder(BorderFactory.createEmptyBorder(0, PADDING, 0, 0));
		applyPadding(paragraphCheck);

		// ragozassal keresek checkbox
		inflectionCheck.setVisible(!simplyfied);
		styleComponent(inflectionCheck, font);
		northPanel.add(inflectionCheck);
		inflectionCheck.setBorder(BorderFactory.createEmptyBorder(0, PADDING, 0, 0));
		applyPadding(inflectionCheck);

		// kibontott query label
		matchLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		applyPadding(matchLabel);
		styleComponent(matchLabel, font);
		matchLabel.setForeground(Color.BLACK);
		northPanel.add(matchLabel);

		// counter 
		counterLabel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
		applyPadding(counterLabel);
		counterLabel.setFont(font);
		northPanel.add(counterLabel);

		// setSearchMode shows or hides these together, with the exceptions made in
		// setCollectionVisible.
		components.add(prevButton);
		components.add(nextButton);
		components.add(phraseCheck);
		if(simplyfied) components.add(paragraphCheck);
		if(!simplyfied) components.add(inflectionCheck);
		else components.remove(inflectionCheck);
		components.add(matchLabel);
		components.add(tocCheck);
		components.add(counterLabel);

		// paragrafusugras button
		styleButton(gotoParagraphButton, font, "Paragrafusra ugrás", northPanel);
		gotoParagraphButton.setVisible(false);
		gotoParagraphButton.setOpaque(false);

		/* EVENTS */
		// Registered once a panel: reset() lays the bar out again on the same components.
		if(initialized) return;
		input.addKeyListener(new SearchKeyAdapter(this));
		// Maps Ctrl+H to "none", overriding the look and feel's own binding for that key in the
		// field.
		input.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK), "none");

		gotoParagraphButton.addActionListener(new SearchActionListener(this));

		PreviousHitListener prevListener = new PreviousHitListener(this);
		prevButton.addActionListener(prevListener);
		// Ctrl+F3 here and F3 below step backward and forward from anywhere in the focused window.
		prevButton.registerKeyboardAction(prevListener, KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

		NextHitListener nextListener = new NextHitListener(this);
		nextButton.addActionListener(nextListener);
		nextButton.registerKeyboardAction(nextListener, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		phraseCheck.addMouseListener(new PhraseCheckListener(this));
		paragraphCheck.addMouseListener(new ParagraphCheckListener(this));
		tocCheck.addMouseListener(new TocCheckListener(this));
		inflectionCheck.addMouseListener(new InflectionCheckListener(this));
		
		closeButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 11));
		closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		closeButton.addMouseListener(new CloseSearchListener(this));

		// A click on the inflection box marks it as set by hand; for a one-word query, ticking
		// either the inflection box or the phrase box unticks the other.
		inflectionCheck.addActionListener(new ModeActionListener(this));
		inflectionCheck.addItemListener(new ExpressionItemListener(this));
		phraseCheck.addItemListener(new InflectionItemListener(this));

		this.initialized = true;
	}


	private static void styleComponent(JComponent comp, Font font) {
		if(comp != null) {
			comp.setFont(font);
			comp.setOpaque(false);
		}
	}


	/**
	 * Puts a 2-pixel bottom empty border outside the current border, or uses it alone when there
	 * is none.
	 */
	private static void applyPadding(JComponent comp) {
		if(comp != null) {
			Border existing = comp.getBorder();
			Border padding = BorderFactory.createEmptyBorder(0, 0, 2, 0);
			if(existing != null) {
				comp.setBorder(BorderFactory.createCompoundBorder(padding, existing));
			} else {
				comp.setBorder(padding);
			}
		}
	}






	public final void setHost(Direction host) {
		this.host = host;
	}


	/**
	 * Focuses secondaryInput only when an outside counter is set and the primary field is hidden;
	 * secondaryInput must then exist.
	 */
	@Override
	public void grabFocus() {
		if(externalCounterLabel != null && !input.isVisible()) {
			secondaryInput.grabFocus();
		} else {
			input.grabFocus();
		}
	}


	/**
	 * Hides the close control and makes runSearch return early while the frame has a search panel
	 * but no result.
	 */
	private void suppressClose() {
		suppressed = true;
		closeButton.setVisible(false);
	}
	
	private boolean isSuppressed() {
		return suppressed;
	}
	
	
	/**
	 * Examples: (4,1,10) gives "Találat: 5 / 10"; (-1,1,10) shows "-" in place of the index;
	 * (2,3,10) lists 3, 4, 5; (9,2,10) would overrun, so it shifts to 9, 10; (8,5,10) becomes 6 -
	 * 10. A total of 0 gives an empty string, and the result is never null.
	 */
	protected static String formatCounter(int activeIndex, int resultCount, int totalCount) {
		String counter = "";
		if(resultCount == 0 || resultCount == 1) {
			counter = (totalCount > 0 ? "Találat: " + (
					activeIndex < 0 ? "-" :
						(activeIndex >= totalCount ? totalCount : activeIndex + 1)
					) + " / " + totalCount : "");
		} else if(resultCount <= 3) {
			// For two or three results, the window [start, end) is pulled back so that it ends at
			// totalCount.
			int start = (activeIndex + resultCount <= totalCount ? activeIndex :totalCount - resultCount);
			int end = (activeIndex + resultCount <= totalCount ?
					activeIndex + resultCount : totalCount);
			String list = Integer.toString(start + 1) + ", ";
			int i = start + 2;
			for( ; i < end; i++) {
				list += String.valueOf(i) + ", ";
			}
			list += String.valueOf(i);
			counter = (totalCount > 0 ? "Találat: " + list + " / " + totalCount : "");
		} else {
			// More than three results show an inclusive 1-based range, clamped to totalCount the
			// same way.
			String rangeText = Integer.toString(activeIndex + 1) + " - " + Integer.toString(activeIndex + resultCount);
			if(activeIndex + resultCount > totalCount) {
				rangeText = Integer.toString(totalCount - resultCount + 1) + " - " + Integer.toString(totalCount);
			}
			counter = (totalCount > 0 ? "Találat: " + rangeText + " / " + totalCount : "");
		}
		
		return counter;
	}

	/**
	 * formatCounter never returns null, so the text is always written.
	 */
	public final void updateCounter(int activeIndex, int resultCount, int totalCount) {
		String counter;
		if((counter=formatCounter(activeIndex, resultCount, totalCount)) != null) {
			setCounterText(counter);
		}
	}



	public final void setCounterText(String counterText) {
		counterLabel.setText(counterText);
		if(externalCounterLabel != null) externalCounterLabel.setText(counterText);
	}


	public final String getCounterText() {
		if(externalCounterLabel != null) return externalCounterLabel.getText();
		return counterLabel.getText();
	}


	public final void setPending() {
		this.pending = true;
	}


	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public final boolean isSearchMode() {
		return searchMode;
	}

	public final boolean isPending() {
		return pending;
	}


	private static void styleButton(JButton button, Font font, String toolTipText, Container container) {
		button.setFont(font);
		button.setToolTipText(toolTipText);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setPreferredSize(GAP_SIZE);
		container.add(button);
	}







	/**
	 * When the query equals the host's current pattern by SearchPattern.equals, runSearch steps
	 * instead of searching anew.
	 */
	private boolean differsFromCurrent(SearchPattern query) {
		if(query.equals(host.getPattern()) == false) return true;

		return false;
	}


	public final void setParagraphChecked(boolean state) {
		paragraphCheck.setSelected(state);
	}

	
	public final void setPhraseChecked(boolean state) {
		phraseCheck.setSelected(state);
	}

	private boolean isParagraphChecked() {
		return paragraphCheck.isSelected();
	}


	public final void setTocChecked(boolean state) {
		tocCheck.setSelected(state);
	}


	private boolean isTocChecked() {
		return tocCheck.isSelected();
	}


	public final void setInflectionChecked(boolean state) {
		inflectionCheck.setSelected(state);
	}


	public final boolean isFound() {
		return found;
	}




	public final SearchPattern buildQuery() {
		return new SearchPattern(getQuery(), phraseCheck.isSelected(), paragraphCheck.isSelected(),
				tocCheck.isSelected(), inflectionCheck.isSelected());
	}




	/**
	 * Underscores count as spaces and the text is trimmed first: "a_b" gives true, " ab " gives
	 * false.
	 */
	final boolean hasSpaces() {
		if(getQuery().replace('_', ' ').trim().indexOf(' ') != -1) return true;
		return false;
	}




	/**
	 * Synchronized on the bar, but the search itself runs later in SearchTask, so the searching
	 * flag is what blocks a second start.
	 */
	public final synchronized void runSearch(boolean forward) {
		// Without a session both stay null, the start index stays 0, and all scrolling below is
		// skipped.
		DocumentViewPanel viewer = (session != null ? session.getDocumentView() : null);
		DocumentFrame frame = (session != null ? session.getView() : null);

		if(frame != null && frame.hasSearchPanel() && !frame.hasSearchResult()) {
			if(isSuppressed()) return;
		}

		// Start signal; notifyHost forwards it only for large documents.
		notifyHost(true);

		// An empty query ends here with the end signal; searching is never set on this path.
		if(AppUtils.isNullOrEmpty(getQuery())) {
			found = false;
			setSearchLoading(true);
			notifyHost(false);
			return;
		}

		if(searching) return;
		searching = true;

		// ragozas automatikus beallitasa, ha a felhasznalo nem allitotta at kezzel
		if(!inflectionOverride && inflectionCheck.isVisible()) {
			// Ticked for two or more words and unticked for one, while the box is visible and
			// untouched by the user.
			inflectionCheck.setSelected(hasSpaces());
		}


		final SearchPattern query = buildQuery();

		// Start index: the frame's scroll position, less the content height when content is shown
		// and the position differs from currentIndex; otherwise the viewer's scroll value;
		// otherwise 0.
		int index = 0;

		if(frame != null) {
			index = frame.getScrollPosition();
			if(frame.isContentShown() && index != currentIndex) index -= frame.getContentHeight();
		}

		else if(viewer != null) {
			index = viewer.getScrollValue();
		}

		final boolean queryChanged = differsFromCurrent(query);

		// valtozatlan lekerdezes: csak leptetes
		if(!queryChanged) {

			// Same pattern: restore the view to the start index (in a frame, only while it has an
			// active selection), then let the host step.
			if(forward) {

				if(frame != null) {
					if(frame.hasActiveSelection()) {
						frame.scrollTo(index);
					}
				}

				else if(viewer != null) {
					viewer.setPage(index);
				}

				host.next();

			}
			else {

				if(frame != null) {
					if(frame.hasActiveSelection()) {
						frame.scrollTo(index);
					}
				}

				else if(viewer != null) {
					viewer.setPage(index);
				}

				host.previous();
			}

			// Stepping is synchronous, so the end signal and the guard release happen here rather
			// than in SearchTask.
			notifyHost(false);
			searching = false;
			return;
		}



		// New pattern: show its words, store the start index for the next comparison, refresh
		// highlights with false, then queue the search.
		showQueryTerms(query);
		currentIndex = index;

		setSearchLoading(false);

		// searching stays true until SearchTask.run finishes on the event thread.
		SwingUtilities.invokeLater(new SearchTask(this, query, forward));
	}



	
	/**
	 * Hidden when the pattern is null or has no words.
	 */
	public final void showQueryTerms(SearchPattern query) {
		if(query != null && !query.getWords().isEmpty()) {
			matchLabel.setText(AppUtils.joinArray(query.getWords().toArray(), " "));
			matchLabel.setVisible(true);
		} else {
			matchLabel.setText("");
			matchLabel.setVisible(false);
		}
	}



	
	private void searchCurrent() {
		searchFor(getQuery());
	}
	
	
	/**
	 * Paragraph jump: text is sent to the host only if it passes the strict format check after
	 * cleaning, and a failed check shows a dialog.
	 */
	public final void searchFor(String text) {
		if(AppUtils.isNullOrEmpty(text)) return;
		// For example "12.." becomes "12", while "54. cikk" keeps its dot because the dot is not
		// at the end.
		String query = text.replaceAll("[\\.]*$", "").trim(); // zaro pontok levagasa
		String key = query;

		// megengedett paragrafus formatum
		if(checkParagraphFormat(query, true)) {
			// Repeating the same key passes the previous element back so the host moves on; a new
			// key restarts from null.
			if(AppUtils.isNullOrEmpty(lastQuery) || lastQuery.equals(key) == false) {
				lastQuery = key;
				lastSearch = null;
			}
			lastSearch = host.findElement(key, lastSearch);
		}
	}





	public static boolean isValidParagraph(String paragraph) {
		return checkParagraphFormat(paragraph, true);
	}
	
	
	/**
	 * Same patterns as the strict check, but it never shows the dialog.
	 */
	public static boolean isValidParagraphLoose(String paragraph) {
		return checkParagraphFormat(paragraph, false);
	}


	/**
	 * Accepts, as the whole string, 1–4 digits with up to two letters ("123"), digits slash
	 * letters ("123/A"), digits colon digits with an optional slash and letters ("1:23/a"), or one
	 * to five letters ("VIII"). Any text ending in " cikk" or " Cikk" is also accepted. paragraph
	 * must be non-null.
	 */
	private static boolean checkParagraphFormat(String paragraph, boolean message) {
		if(paragraph.matches(
				"((^[0-9]{1,4}[a-zA-Z]{0,2}$)" + "|(^[0-9]{1,4}[/]{1}[a-zA-Z]{1,2}$)" +
						"|(^[0-9]{1,4}[:][0-9]{1,4}(/[a-zA-Z]{1,2})?$)" + "|([a-zA-Z]{1,5}$))") ||
						paragraph.endsWith(" cikk") || paragraph.endsWith(" Cikk")) {
			return true;
		} else {
			if(message) {
				AppUtils.showInfoMessage(null,
					"<html>A megadott paragrafus formátuma hibás.<br>Helyes formátumok:"
					+ "<ul><li><font color=#90283c>123</font> vagy <font color=#90283c>123/A</font> vagy"
					+ " <font color=#90283c>123/a</font></li><li><font color=#90283c>1:23</font> vagy"
					+ " <font color=#90283c>1:23/A</font> vagy <font color=#90283c>1:23/a</font></li>"
					+ "<li><font color=#90283c>A) cikk</font>, <font color=#90283c>54. cikk</font> vagy"
					+ " <font color=#90283c>VIII. cikk</font></li></html>");
			}
		}
		return false;
	}
	
	
	

	/**
	 * Passes state to host.refreshHighlights: true on an empty query, false just before a new
	 * search.
	 */
	private void setSearchLoading(boolean state) {
		host.refreshHighlights(state);
	}


	protected final boolean isQueryEmpty() {
		return AppUtils.isNullOrEmpty(getQuery());
	}


	/**
	 * Searches forward only when the field holds at least one character.
	 */
	protected final void searchIfNotEmpty() {
		String query = getQuery();
		if(query != null && query.length() > 0) runSearch(true);
	}




	// megjelenites; ha mar azonos modban latszik, a mezo szovegenek kijelolese
	private void activate(boolean state) {
		// true means search mode, false means paragraph jump. If the bar is hidden or in the other
		// mode, the host is refreshed, an empty query clears both fields, and the bar is shown.
		if(isVisible() && (state && searchMode || !state && !searchMode)) {
			input.setSelectionStart(0);
			input.setSelectionEnd(getQuery().length());
			if(secondaryInput != null) {
				secondaryInput.setSelectionStart(0);
				secondaryInput.setSelectionEnd(getQuery().length());
			}
		} else {
			host.refresh();
			
			if(AppUtils.isNullOrEmpty(getQuery())) {
				setFieldText("");
			}
			this.setVisible(true);
		}
		// The mode and the focus are applied on both paths.
		setSearchMode(state);

		grabFocus();
	}

	/**
	 * The paragraph button shows only in paragraph mode, and the option set only in search mode.
	 */
	public final void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
		gotoParagraphButton.setVisible(!searchMode);
		setCollectionVisible(searchMode);
	}

	
	/**
	 * Skips the table-of-contents box unless tocOnly is set, and skips the inner counter while an
	 * outside label shows the count.
	 */
	private void setCollectionVisible(boolean state) {
		for(Iterator it = components.iterator(); it.hasNext(); ) {
			Component comp=(Component)it.next();
			if(!tocOnly && comp == tocCheck) continue;
			if(counterLabel.equals(comp) && externalCounterLabel != null) continue;
			comp.setVisible(state);
		}
	}


	public final void setTocVisible(boolean state) {
		this.tocOnly = state;
		tocCheck.setVisible(state);
	}
	
	
	public final boolean isTocVisible() {
		return tocOnly;
	}




	public final void showSearch() {
		activate(true);
	}


	public final void showParagraphJump() {
		activate(false);
	}


	public final Direction getHost() {
		return host;
	}


	/**
	 * Start and end signals reach the host only when it reports a large document.
	 */
	final void notifyHost(boolean start) {
		if(host.isLargeDocument()) host.setSearchState(start);
	}



	public final void setQuery(SearchPattern query) {
		setFieldText((query != null ? query.getText() : ""));
	}


	/**
	 * Underscores become spaces, and both fields are disabled with darker gray text so the query
	 * cannot be edited; query must be non-null.
	 */
	public final void setFixedQuery(String query) {
		setFieldText(query.replace('_', ' '));
		input.setEnabled(false);
		input.setDisabledTextColor(Color.gray.darker());
		
		if(secondaryInput != null) {
			secondaryInput.setEnabled(false);
			secondaryInput.setDisabledTextColor(Color.gray.darker());
		}
	}

	
	private void setFieldText(String text) {
		input.setText(text);
		
		if(secondaryInput != null) secondaryInput.setText(text);
	}


	
	/**
	 * Does nothing in paragraph mode; doClick fires the next-hit listener as a click would.
	 */
	public final void clickNext() {
		if(searchMode) nextButton.doClick();
	}

	
	/**
	 * With a session, selects all in its document view if there is one; without a session,
	 * refreshes the host's highlights with true.
	 */
	public final void closeSearch() {
		setVisible(false);
		
		if(session != null) {
			if(session.getDocumentView() != null) {
				session.getDocumentView().selectAll();
			}
		}
		
		else {
			host.refreshHighlights(true);
		}
	}




	/**
	 * The secondary field is read only when it exists and the primary one is hidden.
	 */
	public final String getQuery() {
		if(secondaryInput != null) {
			if(input.isVisible() == false) {
				return secondaryInput.getText();
			}
		}
		return input.getText();
	}


	private void clearButtonBorders() {
		gotoParagraphButton.setBorder(null);
		prevButton.setBorder(null);
		nextButton.setBorder(null);
	}


	private void applyBackground() {
		if(backgroundColorName != null) setBackground(UiResources.getColor(backgroundColorName));
	}

	
	public final void setBackgroundColorName(String colorName) {
		this.backgroundColorName = colorName;
	}
	

	/**
	 * JPanel's constructor calls updateUI before this class's fields are initialized, so
	 * matchLabel may be null and initialized false here; the checks keep that call off components
	 * that are not built yet.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		
		applyBackground();
		
		if(initialized) clearButtonBorders();
		
		if(matchLabel != null) matchLabel.setForeground(Color.BLACK);
	}


	public final void setNarrow(boolean state) {
		this.narrow = state;
		input.setPreferredSize(state ? NARROW_FIELD_SIZE : WIDE_FIELD_SIZE);
	}




	/**
	 * Each call adds another listener, and each listener captures the field's current background
	 * as the color to restore.
	 */
	public final void setFocusHighlight(Color color) {
		FocusHighlightListener listener = new FocusHighlightListener(this, color);
		input.addFocusListener(listener);
	}


	/**
	 * Lets runSearch set the inflection box from the word count again.
	 */
	public final void clearInflectionOverride(boolean state) {
		this.inflectionOverride = false;
	}


	
}
