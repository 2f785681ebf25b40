package app.ui2;

import app.DateCodes;
import icons.AppIcon;
import app.license.AppState;
import app.loader.ComparisonTask;
import app.loader.DocumentLoader;
import app.loader.UnifiedViewBuilder;
import app.loader.YearRange;
import app.search3.HighlightType;
import app.search3.SearchPattern;
import app.search.LineStruct;
import text.TextUtil;
import app.view.DocumentLayout;
import app.view.DocumentPanel;

import enter.AppStart;

import jComponents.ToolTipButton;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class DocumentFrame extends AbstractPanelBase
{
	private static long refreshDelay = 30000L;
	private static final int panelWidth = 160;

	private static final int MAX_HEIGHT = 300;
	private static final int GAP = 10;
	
	base.DocumentState document;
	
	DocumentLoader currentSelection = null;
	private YearRange currentDocument = null;
	
	jComponents.SaveHintPane contentPane = new jComponents.SaveHintPane();
	private JEditorPane previewPane = new JEditorPane();
	jComponents.SaveHintPane backPanel2 = new jComponents.SaveHintPane();
	jComponents.SaveHintPane auxPane = new jComponents.SaveHintPane(this);

	jComponents.TocSplitPane splitPane;
	JPanel centerPanel = new JPanel(new BorderLayout());
	jComponents.SearchPanel2 exportToolbar;
	private jComponents.HitsSearchPanel changeNavigator;

	jComponents.ColorButton findPalette = new jComponents.ColorButton();
	jComponents.ColorButton footerBar = new jComponents.ColorButton();
	JPanel gridPanel = new JPanel(new GridBagLayout());
	JPanel rightGrid = new JPanel(new GridBagLayout());
	int currentPage = 0;

	DocumentPanel pageView = null;
	jComponents.StateComboBox stateHistory = new jComponents.StateComboBox();
	
	JButton copyButton = new ToolTipButton(new AppIcon("bt104.png"));
	private JButton btnForward = new ToolTipButton(new AppIcon("bt113.png"));
	private JButton copyButton2 = new ToolTipButton(new AppIcon("bt105.png"));
	private JButton exportDocxButton = new ToolTipButton("Let\u00f6lt\u00e9s .docx-be");
	private JButton exportDocxNoNotesButton = new ToolTipButton("Let\u00f6lt\u00e9s .docx-be (l\u00e1bjegyzetek n\u00e9lk\u00fcl)");
	private JButton searchTemplateButton = new ToolTipButton(new AppIcon("bt307.png"));
	private JButton printButton = new ToolTipButton(new AppIcon("bt110.png"));
	private JButton webButton = new ToolTipButton(new AppIcon("btnJxWeb.png"));
	private jComponents.ScalableIconLabel bookmarkButton = new jComponents.ScalableIconLabel(new AppIcon("bt302.png"));
	
	private JMenuItem findItem = new JMenuItem("Dokumentumban keres\u00e9s");
	private JMenuItem compareItem = new JMenuItem("\u00d6sszehasonl\u00edt\u00e1s");
	private JMenuItem prevChangeItem = new JMenuItem("El\u0151z\u0151 v\u00e1ltoz\u00e1sra ugr\u00e1s");
	
	private JLabel infoLabel = new JLabel();
	JPanel infoPanel = new JPanel(new BorderLayout());
	JLabel backLinkLabel = new JLabel("<html><p>Visszaugr\u00e1s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>");
	/**
	 * 4 is SwingConstants.RIGHT, which right-aligns the forward link.
	 */
	JLabel forwardLinkLabel = new JLabel("<html><p align=\"right\">El\u0151re ugr\u00e1s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>",
			4);
	
	static boolean debugMode = false;
	private base.Bookmark cachedPosition;
	private boolean busy2 = false;
	private boolean initialized = false;
	
	private static final String FORWARD_TEXT_WITH_DATE = "<html><p align=\"right\">El\u0151re ugr\u00e1s: %s - ide kattint\u00e1s vagy JOBB ny\u00edl</p></html>";
	private static final String BACK_TEXT_WITH_DATE = "<html><p>Visszaugr\u00e1s: %s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>";
	
	private static final String FORWARD_TEXT_WITH_DATE_ALT = "<html><p align=\"right\">El\u0151re ugr\u00e1s: %s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>";
	private static final String FORWARD_STATE_TEXT = "El\u0151re ugr\u00e1s erre az id\u0151\u00e1llapotra: %s";
	private static final String BACK_COMPARE_TEXT = "Visszaugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s]";
	private static final String KEY_K = "k";
	private static final String PRE_1990_TEXT = "1990. \u00e9v el\u0151tti id\u0151\u00e1llapotban";
	private static final String CHUP_ICON = "chup.png";
	
	/**
	 * Precondition: document must already be set, because its links are read whenever state
	 * differs from it.
	 */
	private void showState(base.DocumentState state)
	{
		if (document != state)
		{
			storeState();
			
			// a state that is not a direct neighbour cuts off the forward history
			if ((document.getPrevious() == null || document.getPrevious() != state)
					&& (document.getNext() == null || document.getNext() != state))
			{
				// Each pass clears the predecessor's link to the node and the node's back link,
				// but the node keeps its own next until the following pass, so the walk reaches
				// the end. With A-B-C and document A, all three end up unlinked before A is joined
				// to the new state.
				for (base.DocumentState next = document.getNext(); next != null; next = next.getNext())
				{
					next.getPrevious().setNext((base.DocumentState) null);
					next.setPrevious((base.DocumentState) null);
				}
				
				document.setNext(state);
				state.setPrevious(document);
			}
			
			if (!debugMode)
			{
				// This is the visibility before the update. It is compared below to tell whether
				// the bar has just appeared.
				boolean visible = infoPanel.isVisible();
				// Back and forward labels appear only when the neighbour shows the same document.
				// A link into another document leaves them hidden.
				boolean hasBack = state.getPrevious() != null && state.getDocumentId() == state.getPrevious().getDocumentId();
				boolean hasForward = state.getNext() != null && state.getDocumentId() == state.getNext().getDocumentId();
				
				if (hasBack)
				{
					if (state.getLinkType() == base.LinkType.INNER_LINK && !TextUtil.isBlank(state.getPrevious().getLinkText()))
					{
						// The two texts differ only in the separator: parentheses when hasTitle
						// holds for the link source code, a dash otherwise.
						if (AppState.hasTitle(state.getPrevious().getLinkSource().getCode(), true))
						{
							backLinkLabel.setText(String.format("<html><p>Visszaugr\u00e1s: %s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>",
									state.getPrevious().getLinkText()));
						}
						else
						{
							backLinkLabel.setText(String.format("<html><p>Visszaugr\u00e1s: %s - ide kattint\u00e1s vagy BAL ny\u00edl</p></html>",
									state.getPrevious().getLinkText()));
						}
					}
					else if (state.getPrevious().getTimeStates() != null)
					{
						// Two time states name a comparison. Any other length uses only the first
						// entry, so the array must not be empty.
						if (state.getPrevious().getTimeStates().length == 2)
						{
							backLinkLabel.setText(String.format("<html><p>Visszaugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s] (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>",
									state.getPrevious().getTimeStates()[0], state.getPrevious().getTimeStates()[1]));
						}
						else
						{
							backLinkLabel.setText(String.format("<html><p>Visszaugr\u00e1s erre az id\u0151\u00e1llapotra: %s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>",
									state.getPrevious().getTimeStates()[0]));
						}
					}
					else
					{
						backLinkLabel.setText("<html><p>Visszaugr\u00e1s (ide kattint\u00e1s vagy BAL ny\u00edl)</p></html>");
					}
				}
				
				backLinkLabel.setVisible(hasBack);
				
				if (hasForward)
				{
					if (state.getNext().getLinkType() == base.LinkType.INNER_LINK && !TextUtil.isBlank(state.getNext().getLinkText()))
					{
						if (AppState.hasTitle(state.getNext().getLinkSource().getCode(), true))
						{
							forwardLinkLabel.setText(String.format("<html><p align=\"right\">El\u0151re ugr\u00e1s: %s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>",
									state.getNext().getLinkText()));
						}
						else
						{
							forwardLinkLabel.setText(String.format("<html><p align=\"right\">El\u0151re ugr\u00e1s: %s - ide kattint\u00e1s vagy JOBB ny\u00edl</p></html>",
									state.getNext().getLinkText()));
						}
					}
					else if (state.getNext().getTimeStates() != null)
					{
						if (state.getNext().getTimeStates().length == 2)
						{
							forwardLinkLabel.setText(String.format("<html><p align=\"right\">El\u0151re ugr\u00e1s erre az \u00f6sszehasonl\u00edt\u00e1sra: [%s] \u00e9s [%s] (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>",
									state.getNext().getTimeStates()[0], state.getNext().getTimeStates()[1]));
						}
						else
						{
							forwardLinkLabel.setText(String.format("<html><p align=\"right\">El\u0151re ugr\u00e1s erre az id\u0151\u00e1llapotra: %s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>",
									state.getNext().getTimeStates()[0]));
						}
					}
					else
					{
						forwardLinkLabel.setText("<html><p align=\"right\">El\u0151re ugr\u00e1s (ide kattint\u00e1s vagy JOBB ny\u00edl)</p></html>");
					}
				}
				
				forwardLinkLabel.setVisible(hasForward);
				
				if (hasBack || hasForward)
				{
					layoutNavigationPanel();
				}
				
				// This is captured before the bar's visibility changes, so showLayout can put the
				// view back at the same layout.
				DocumentLayout layout = currentLayout();
				infoPanel.setVisible(hasBack || hasForward);
				
				if (infoPanel.isVisible())
				{
					showLayout(layout);
					
					// the navigation bar just appeared: shift the saved position by its height
					if (cachedPosition != null && !visible && infoPanel.isVisible())
					{
						cachedPosition = new base.Bookmark(cachedPosition.getView(), cachedPosition.getDataSet(),
								cachedPosition.getPosition(), cachedPosition.getScrollY() + infoPanel.getPreferredSize().height);
					}
				}
			}
			
			// This is reassigned only now: storeState and the label texts above all work on the
			// state being left.
			document = state;
			refreshState();
		}
	}
	
	public final base.DocumentState getDocumentState()
	{
		return document;
	}
	
	public final void clearDocumentState(base.DocumentState state)
	{
		document = null;
	}
	
	/**
	 * A running loader is cancelled before its replacement starts, and the page view gets the new
	 * model before loading begins.
	 */
	private void startLoader()
	{
		if (currentSelection != null)
		{
			currentSelection.cancel();
		}
		
		base.DocumentModel model = new base.DocumentModel(document.getDocumentKey(), this);
		currentSelection = new DocumentLoader(model);
		currentSelection.setInteractive(false);
		pageView.setDocument(model);
		currentSelection.start();
	}
	
	@Override
	protected final void onValidate()
	{
		// Calls during a busy phase are ignored; onCommit and onFinish open with the same guard.
		if (busy2)
			return;
		
		commitPosition();
		
		reloadDocument2(true);
		
		jComponents.ProgressSupport.runOnEdtOrNow(new DocReloadTask(this));
	}

	@Override
	protected final void onCommit()
	{
		if (busy2)
			return;

		base.DocumentModel model = pageView.getDocument();

		currentSelection.setContext(currentSelection.getContext());
		
		// Exactly two time states mark a comparison. Both become cursors, the model switches to
		// alternate mode, and the cursors are then replaced by the alignment the ComparisonTask
		// builds.
		if (document.getTimeStates() != null && document.getTimeStates().length == 2)
		{
			model.setCursors(document.getTimeStates());
			model.setAlternate(true);
			
			ComparisonTask task = new ComparisonTask(stateHistory, model);
			task.splitRows(model.getCursors());
			model.setCursors(task.buildAlignment());
			
			Vector u = model.getTokens();
			AppState.markTokens(u, null, null, document.isTocView());
		}
		
		// A model that is not unified is reloaded here. onFinish checks the same flag to choose
		// between the unified builder and a plain refresh.
		model.setReady(document.isUnified());
		
		if (!model.isReady())
		{
			reloadDocument2(true);
		}
		
		jComponents.ProgressSupport.runOnEdtOrNow(new FocusRestoreTask(this));
	}
	
	@Override
	protected final void onFinish()
	{
		if (busy2)
			return;
		
		base.DocumentModel model = pageView.getDocument();
		base.Bookmark d = model.getIndex();
		base.DocElement p = d == null ? null : d.getDataSet();
		DocumentLayout layout = model.getLayout();
		
		previewPane.setVisible(false);
		
		// With neither a layout nor an index element, the current layout is kept so the view can
		// be restored below.
		if (layout == null && p == null)
		{
			layout = currentLayout();
		}
		
		boolean flag = false;
		
		if (pageView.getDocument().isAlternate())
		{
			contentPane.setVisible(true);
			
			if (document.isComparePanelHidden())
			{
				contentPane.enterSaveMode();
			}
			
			contentPane.setSaveModeRaw(document.isComparePanelSmall());
			
			stateHistory.selectFirst();
			
			refreshSummaryText();
		}
		else
		{
			contentPane.setVisible(false);
			contentPane.cancelSave();
		}
		
		refreshToolbar();
		refreshMenu();
		refreshInfoLabel();
			
		if(document.getSource() != null)
		{
			changeNavigator.setVisible(true);
			
			List<SearchPattern> queryTerms = document.getSource().getPatterns();
			base.DocumentModel model1 = pageView.getDocument();
			model1.setSearchKeys(queryTerms);
			changeNavigator.updateFrom(model1);
			changeNavigator.clear();
			
			Map t = document.getSortKeys();
			
			if (t != null)
			{
				Map q2 = document.getSelections();
				
				model1.setSearchResults(t);
				model1.setSearchPositions(q2);
				
				Map texts1 = document.getGroups();
				Map texts2 = document.getOptions();
				
				// Keys are search patterns, and null keys are skipped. Group text and option value
				// are looked up per pattern and may be absent.
				for (Map.Entry scoreEntry : (Set<Map.Entry>) t.entrySet())
				{
					SearchPattern q = (SearchPattern) scoreEntry.getKey();
					
					if (q != null)
					{
						changeNavigator.addRow(q, texts1 != null ? (String) texts1.get(q) : null,
								texts2 != null ? (Integer) texts2.get(q) : null, (Map) scoreEntry.getValue());
						
						if (q2 != null)
						{
							model1.scrollIntoView(q, (Map) scoreEntry.getValue(), (Map) q2.get(q));
						}
					}
				}
			}
			else if (queryTerms != null)
			{
				int count = queryTerms.size();
				// Hits are scrolled to only when no row id is set; otherwise the row position
				// takes precedence.
				boolean scrollFlag = document.getRowId() > 0 ? false : true;
				
				for (int t2 = 0; t2 < count; t2++)
				{
					SearchPattern q = queryTerms.get(t2);
					Map t1 = model1.getSearchResults();
					// A fresh map is put into the model's results unless one exists, so the
					// navigator row and the model share the hit map that runSearch fills.
					Map count2 = new LinkedHashMap<>();
					
					if (t1.containsKey(q))
					{
						count2 = (Map) t1.get(q);
					}
					else
					{
						t1.put(q, count2);
					}
					
					jComponents.SearchResultRow row = changeNavigator.addPatternRow(q, count2);
					
					// Only the last pattern scrolls. When it does, flag skips the layout or
					// element restore further down, so the scroll is not undone.
					boolean isLast = scrollFlag && t2 + 1 == count ? true : false;
					
					flag |= isLast;
					boolean isVisible = runSearch(q, HighlightType.SEARCH_RESULT, count2, true, false, isLast);
					
					// nothing found within one paragraph: retry without that restriction
					if (count2.isEmpty() && q.isAllInParagraph() && row != null)
					{
						// This changes the pattern itself, and the row's checkbox is cleared to
						// match.
						q.setAllInParagraph(false);
						isVisible = runSearch(q, HighlightType.SEARCH_RESULT, count2, true, false, isLast);
						row.getParagraphCheck().setSelected(false);
					}
					
					if (!isVisible)
					{
						refreshView(false, false);
					}
					
					model1.updateView(q, HighlightType.SEARCH_RESULT, count2);
				}
			}
		}
		else
		{
			if (changeNavigator != null)
				changeNavigator.setVisible(false);
		}
		
		exportToolbar.setQuery(document.getTarget());
		
		base.DocumentModel d2 = pageView.getDocument();
		exportToolbar.setSession(d2);
		exportToolbar.setNarrow(shouldAutoFit());
		exportToolbar.showQueryTerms(document.getTarget());
		
		// Without a target the toolbar falls back to paragraph on, phrase and inflection off, and
		// an empty counter.
		if (document.getTarget() == null)
		{
			exportToolbar.setParagraphChecked(true);
			exportToolbar.setPhraseChecked(false);
			exportToolbar.setInflectionChecked(false);
			exportToolbar.setCounterText("");
			exportToolbar.setTocVisible(document.isLoaded());
		}
		else
		{
			exportToolbar.setParagraphChecked(document.getTarget().isAllInParagraph());
			exportToolbar.setPhraseChecked(document.getTarget().isExact());
			exportToolbar.setInflectionChecked(document.getTarget().isWordMode());
			exportToolbar.setTocVisible(document.isLoaded());
			exportToolbar.setTocChecked(document.getTarget().isParagraph());
			exportToolbar.setCounterText(document.getLabel());
			exportToolbar.setCurrentIndex(document.getJumpIndex());

			d2.setDocumentPositions(document.getRanges());
			d2.setDocumentEntries(document.getFilters());
			d2.setDocumentKey(document.getTarget());
		}
		
		if (!flag)
		{
			if (layout != null)
			{
				showLayout(layout);
			}
			else
			{
				showElement(p);
			}
		}
		
		if (model.isReady())
		{
			UnifiedViewBuilder.launch(currentSelection, 0, false);
			
			pageView.toggleInfoPane();
		}
		else
		{
			refreshView(true, false);
		}

		setLoading(false);
	}
	
	/**
	 * This runs only when no row id is set. The first source line whose start and end overlap the
	 * current range supplies the row id.
	 */
	public final void selectMatchingDate()
	{
		if (document.getRowId() == 0 && document.getSource() != null)
		{
			if (!document.getSource().getLines().isEmpty())
			{
				YearRange c = pageView.getDocument().getCurrent();
				
				if (c != null)
				{
					for (LineStruct tt : (List<LineStruct>) document.getSource().getLines())
					{
						if (c.overlaps(tt.getSd(), tt.getEd()))
						{
							document.setRowId(tt.getSid());
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * A row id of 0 means no saved row, and an id that no longer resolves to an element is
	 * ignored.
	 */
	public final void restorePreviousDate()
	{
		if (document.getRowId() != 0)
		{
			base.DocElement p = pageView.findByNumber(document.getRowId());
			
			if (p != null)
			{
				pageView.getDocument().rebuildIndexAt(p,document.getRowOffset());
			}
		}
	}
	
	/**
	 * The range is chosen in this order: the full range if the settings ask for it for this
	 * context, then the model's current range, then a single time state of the same context while
	 * document is enabled, then the open time state, then today. flag marks that the shown date
	 * differs from the requested one and triggers the warning.
	 */
	public final void chooseDate()
	{
		tryRestoreFromHistory();
		
		base.DocumentModel model = pageView.getDocument();
		boolean flag = false;
		YearRange current = null;
		
		if (AppStart.getSession().getSettings().showsFullRange(model.getContext().getId()))
		{
			current = model.getContext().getFullRange();
		}
		else
		{
			if (model.getCurrent() != null)
			{
				current = model.getCurrent();
			}
			else if (document.isEnabled() && document.getTimeStates() != null && document.getTimeStates().length == 1
					&& document.getTimeStates()[0] != null
					&& document.getTimeStates()[0].getSource() != null
					&& document.getTimeStates()[0].getSource().getId() == model.getContext().getId())
			{
				current = document.getTimeStates()[0];
			}
			else if (document.getOpenTimeState() != null)
			{
				current = model.getContext().findByDate(document.getOpenTimeState().shortValue());
			}
			else
			{
				current = model.getContext().findByDate(DateCodes.todayCode());
			}
			
			boolean flag1 = isDateSelectable(current);
			
			YearRange current1 = null;
			Vector u = model.getContext().getTimeRanges();
			
			if (document.getTimeStates() != null)
			{
				if (document.getTimeStates().length == 1)
				{
					// A single time state is replaced by the closest range of the context when it
					// is not selectable, or when it is not current and no open time state is
					// given. Its parent is kept for the overlap check below.
					if (!flag1 || document.getOpenTimeState() == null
							&& document.getTimeStates()[0] != null
							&& !document.getTimeStates()[0].isCurrent())
					{
						current1 = document.getTimeStates()[0].getParent();
						YearRange c2 = YearRange.findClosest(document.getTimeStates()[0], u, true);
						
						if (c2 != null)
						{
							current = c2;
						}
					}
				}
			}
			
			// This falls back to the last time range, so the context needs at least one range.
			if (current == null)
			{
				current = (YearRange) u.get(u.size() - 1);
			}
		
			if (document.isEnabled())
			{
				// The enabled flag is consumed here, so the adjustments below run once per
				// enabling.
				document.setEnabled(false);
				
				flag = !flag1 ? true : false;
				
				if (current1 != null && !current1.overlaps(current.getFrom(), current.getTo()))
				{
					flag = true;
				}
				
				if (document.getRowId() != 0)
				{
					if (!flag1 || !current.isCurrent())
					{
						YearRange current2 = current;
						base.DocumentModel model1 = pageView.getDocument();
						YearRange c = null;
						
						if (document.getRowId() != 0 && model1.getCursors() == null)
						{
							base.DocElement d = pageView.findByNumber(document.getRowId());
							
							if (d != null)
							{
								// An inverted interval has nothing to clamp to. The full range is
								// used only for a dirty element; otherwise the range is left as it
								// is.
								if (d.getStartDate() > d.getEndDate())
								{
									c = d.isDirty() ? model1.getContext().getFullRange() : null;
								}
								else
								{
									// clamp today's date into the element's validity interval
									short t = DateCodes.todayCode();
									
									// For an element valid from 100 to 200, a today of 250 gives t
									// = 200 and a today of 50 gives t = 100.
									if (d.getStartDate() > t)
									{
										t = d.getStartDate();
									}
									else if (d.getEndDate() < t)
									{
										t = d.getEndDate();
									}
									
									boolean flag3 = AppState.isShownAt(d, current2, document.isTocView());
									// A layout is built when the element needs one, or when it is
									// blank and of type 39.
									boolean flag2 = (!AppState.needsLayout(d) && (!d.isBlank() || d.getType() != 39)) ? false : true;
									
									if (flag2)
									{
										DocumentLayout layout = buildPageSet(d, flag3 ? current2 : new YearRange(t, t));
										
										if (layout != null)
										{
											// When all rows are ready, the row id moves to the
											// first row and getMaxHeight replaces t. A value
											// before that row's start date selects the full range.
											if (layout.allRowsReady())
											{
												t = layout.getMaxHeight();
												document.setRowId(layout.getRows()[0].getNumber());
												
												if (t < layout.getRows()[0].getStartDate())
												{
													c = model1.getContext().getFullRange();
												}
												else
												{
													c = model1.getContext().findByDate(t);
												}
											}
											else
											{
												c = flag3 ? null : model1.getContext().findByDate(t);
											}
										}
										else
										{
											c = model1.getContext().findByDate(t);
										}
									}
									else
									{
										c = flag3 ? null : model1.getContext().findByDate(t);
									}
								}
							}
						}
						
						// A found range replaces current only when it differs.
						if (c != null && !current2.equals(c))
						{
							current = c;
						}
					}
				}
				else if (document.getSource() != null)
				{
					YearRange c = null;
					
					if (document.getSource() != null && document.getSource().getDates() != null)
					{
						Vector u1 = currentSelection.getContext().getTimeRanges();
						List<Short> dd = document.getSource().getDates();
						short td = DateCodes.todayCode();
						int first = u1.size() - 1;
						boolean current2 = false;
						
						// take the first matching range, preferring one at or after the range holding today
						for (int i = 0; i < u1.size(); i++)
						{
							if (((YearRange) u1.get(i)).getFrom() <= td && ((YearRange) u1.get(i)).getTo() >= td)
							{
								current2 = true;
							}
							
							if (dd.contains(((YearRange) u1.get(i)).getFrom())
									|| document.getSource().includesFlagged() && ((YearRange) u1.get(i)).isFlagged())
							{
								first = i;
								
								if (current2)
								{
									break;
								}
							}
						}
						
						c = (YearRange) u1.get(first);
					}
					
					// Unlike the row branch, a changed range here also raises the warning.
					if (c != null && !current.equals(c))
					{
						current = c;
						flag = true;
					}
				}
			}
		}
		
		setDate(current);
		if (flag)
		{
			showMessage("Figyelem, d\u00e1tumv\u00e1ltoz\u00e1s t\u00f6rt\u00e9nt!");
		}
	}
					
	/**
	 * The model's range is set before the view task runs, so the task sees the new range.
	 */
	public final void setDate(YearRange range)
	{
		base.DocumentModel model = pageView.getDocument();
		model.setCurrent(range);
		jComponents.ProgressSupport.runOnEdtBlocking(new ViewUpdateTask(this, model));
	}
	
	/**
	 * A row id of 0 accepts any range, and an id with no element rejects it. For a flagged range
	 * the element's dirty flag decides; otherwise a layout must exist and must not have all rows
	 * ready.
	 */
	private boolean isDateSelectable(YearRange current)
	{
		if (document.getRowId() == 0)
		{
			return true;
		}
		
		base.DocElement structure = pageView.findByNumber(document.getRowId());
		
		if (structure != null)
		{
			if (current.isFlagged())
			{
				return structure.isDirty();
			}
			
			DocumentLayout layout = buildPageSet(structure, current);
			return layout != null && !layout.allRowsReady();
		}
		
		return false;
	}
}
