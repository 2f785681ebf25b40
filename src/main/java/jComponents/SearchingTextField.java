package jComponents;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.TextUI;

import app.search.NextTermResult;
import app.search.SearchTermQuery;
import app.ui.SearchableComboBox;
import app.util.AppUtils;
import app.util.AppConfig;

/**
 * Text field that runs searches on a separate thread, shows a spinner label and lists results in a
 * popup menu.
 */
public class SearchingTextField extends SanitizedTextField
{

	//	html content
	private static String HTML_HEADER = "<html>"+
			"<head>" +
			"<style><!-- " +
			".originaltext {font-style: italic; font-weight: normal;}" +
			" .nextterm {font-weight: bold; font-style:normal;} --></style>" +//$NON-NLS-1$
			"</head>" +
			"<body>" +
			"<nobr>";//$NON-NLS-1$
	private static final String HTML_FOOTER = "</nobr></body></html>";

	/**
	 * Used only by the boolean constructor; the other public constructor passes 100 ms.
	 */
	private static final int DEFAULT_DELAY = 500;
	/**
	 * The spinner is a 20x20-pixel square placed at the field's origin.
	 */
	private static final int SPINNER_SIZE = 20;

	/* GUI Components */

	//	search state
	private boolean autoSearch;
	private boolean searchDone;
	boolean searchEnabled = true;
	private Thread searchThread;
	
	protected HashMap componentLabels = new HashMap();
	/**
	 * The combo box only carries the image key for the spinner image.
	 */
	JLabel spinnerLabel = new ScalableIconLabel(new SearchableComboBox("rotatingcircle.gif")); //$NON-NLS-1$
	private Timer spinnerTimer = null;
	private static int SPINNER_DELAY = 200;
	protected ScrollablePopupMenu popup = new ScrollablePopupMenu(21,31);
	protected DelayedPopupAction popupController = new DelayedPopupAction(this,popup);
	protected int lastIndex = 1;
	private static int nextId = 1;

	/**
	 * Creates new SearchingTextField component with a search spinner and a popup menu
	 * 
	 * @param delay
	 *            ignored; the timer always uses 100 milliseconds
	 * @param autoSearch
	 *            if search should occur automatically
	 */
	public SearchingTextField(int delay, boolean autoSearch)
	{
		//	short timer delay
		this(100,autoSearch,false);
	}
		
	//	a default search popup with 500ms delay
	public SearchingTextField(boolean showPopup)
	{
		// Uses the 500 ms delay, no automatic search, and a focus listener, and adds key handling
		// for suggestions.
		this(DEFAULT_DELAY,false,true);
		//	initialize gui
		addKeyListener(new KeyHandler(this));
	}
	
	//	shared constructor
	private SearchingTextField(int delay, boolean autoSearch, boolean setFocusListener)
	{
		// Field initializers have already run, so the popup and its controller exist before start
		// is called.
		popupController.start();
		//	set autosearch
		this.autoSearch = autoSearch;
		//	create spinner
		initSpinner();
		//	disable ctrl-H
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_H,InputEvent.CTRL_MASK),"none");  //$NON-NLS-1$
		//	abandon tab policy
		this.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,Collections.EMPTY_SET);
		//	attach out listener
		popup.addPopupMenuListener(new PopupListener(this));
        // create our delay timer
        spinnerTimer = new Timer(delay, new MenuActionListener(this));
        addMouseListener(new MiddleClickListener(this));
        //	add focus listener if set
        if(setFocusListener)
        	addFocusListener(new FocusLossListener(this));
	}
	
	public final boolean isAutoSearch()
	{ return autoSearch; }
	
	//	search done flag
	public final boolean isSearchDone()
	{ return searchDone; }
	
	/**
	 * Always sets the flag to true; the argument is not read.
	 */
	public final void markSearchDone(boolean s)
	{ this.searchDone = true; }
	
	//	enablement of search method
	public final void setSearchEnabled(boolean s)
	{ this.searchEnabled = s; }
	
	public final boolean isSearchEnabled()
	{ return searchEnabled; }
	
	public final void setAutoSearch(boolean s)
	{ this.autoSearch = s; }

	public void updateUI()
	{
		// The text component's constructor calls updateUI before this class's field initializers
		// run. At that point spinnerLabel and popup are still null, and the checks below skip
		// them.
		super.updateUI();
		//	override component layout
		setLayout(null);
		//	add preferred spinner
		if(spinnerLabel != null)
			this.add(spinnerLabel);
		if(popup != null)
			SwingUtilities.updateComponentTreeUI(popup);
	}
	
	//  size, place and hide the spinner label
	private void initSpinner()
	{
		//	spinner size
		spinnerLabel.setPreferredSize(new Dimension(SPINNER_SIZE,SPINNER_SIZE));
		//	place at the origin
		spinnerLabel.setBounds(0,0,SPINNER_SIZE,SPINNER_SIZE);
		//	handle spinner placement
		this.add(spinnerLabel);
		// Hidden until a search shows it.
		spinnerLabel.setVisible(false);
	}

	/**
	 * set the UI and re-add the spinner
	 */
	public void setUI(TextUI ui)
	{
		// setUI also runs during superclass construction, when spinnerLabel is still null, so the
		// spinner is set up only on later calls.
		super.setUI(ui);
		//	regenerate spinner
		if(spinnerLabel != null)
			initSpinner();
	}

	
	//	search method
	protected void search()
	{
		//	exec search on valid query
		if(!AppUtils.isNullOrEmpty(this.getText().trim()))
			startSearch(new FetchThread(this.getText(),this));
	}
	
	//	launch search on edit
	protected final void searchOnEdit()
	{
		//	run default search when no search is running
		if(!isSearching())
			if(AppConfig.isAutoUpdateEnabled())
				search();
	}
	
	protected final synchronized boolean isSearching()
	{ 
		// A thread counts as searching only while it is alive and its interrupt flag is clear.
		// After stopSearch the field is null.
		if(searchThread != null && !searchThread.isInterrupted() && searchThread.isAlive())
			return true;
		return false;
	}

	//	stop any running search and start the given thread
	protected final synchronized void startSearch(Thread thread)
	{
		//	stop lookup
		stopSearch();
		//	assign search thread
		searchThread = thread;
		// Synchronized with isSearching and stopSearch, so checking and replacing the thread
		// cannot interleave. The previous thread is interrupted but not waited for.
		searchThread.start();
	}
	
	//	run the icon visibility task
	protected final void scheduleSearch(boolean flag)
	{
		ProgressSupport.runOnEdtOrNow( new IconVisibilityTask(this,flag));
	}
	
	public final synchronized void stopSearch()
	{ 
		//	abandon search
		if(searchThread != null)
		{
			// Interrupt only requests a stop; the reference is dropped either way.
			if(searchThread.isAlive())
				searchThread.interrupt();
			//	allow abandon of thread
			searchThread = null;
		}
		//	stop spinner
		stopSpinner();
	}

	private void stopSpinner()
	{ if(spinnerTimer.isRunning()) spinnerTimer.stop(); }
	
	protected final void startSpinner()
	{
		// Restart resets the delay when the timer is already running, so the next tick is a full
		// delay away.
		if(spinnerTimer.isRunning())
			spinnerTimer.restart();
		else spinnerTimer.start();
	}

	//	take the text of a chosen label
	protected void showLabelText(Component source)
	{
		//	labels only
		if (!(source instanceof JLabel))
			return;
		// Maps popup labels to their result objects. A NextTermResult title is preferred over the
		// label's html text.
		Object result = componentLabels.get(source);
		String labelText = ((JLabel)source).getText();
		//	use the result title when available
		if(result instanceof NextTermResult)
			labelText = ((NextTermResult)result).getTitle();
		//	Strip the HTML from the search box
		setText(AppUtils.stripHtml(labelText));
		//	hide current popup
		hidePopup();
		//	restart the timer
		startSpinner();
	}
	
	//	show results from search threads
	public final void showResults(List results)
	{
		//	add components on swing thread
		SwingUtilities.invokeLater(new PopupLabelsTask(this,results));
	}

	//	expose action firing
	public void fireActionPerformed()
	{ super.fireActionPerformed(); }
	
	//	return true if the selected popup item has a label mapping
	public final boolean hasMatchForSelection()
	{ if(this.popup.isShowing() && this.popup.getSelected() != null && componentLabels.containsKey(popup.getSelected()) ) return true; return false; }
	
	//	check if popup is showing
	public final boolean isPopupShowing()
	{ return this.popup.isShowing(); }
	
	//	hide the popup
	public final void hidePopup()
	{
		//	hide if necessary
		if(this.popup.isShowing()) this.popup.setVisible(false);
	}
	
	//	generate search pattern for a text string
	public static String buildSearchPattern(String title, boolean wildCard, boolean doStarts)
	{
		//	return null if null or empty
		if(AppUtils.isNullOrEmpty(title))
			return null;
		//	parse components of text
		SearchTermQuery query = new SearchTermQuery();
		query.setText(title);
		query.setRangeFromText();
		//	integrate wildcard setting
		query.setNegated(wildCard);
		query.setPrecedent(doStarts);
		//	shorten the definition for searching
		return query.toQueryString();
	}


}
