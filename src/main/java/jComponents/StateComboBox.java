package jComponents;

import app.DateCodes;
import app.license.AppState;
import app.license.UiResources;
import app.loader.YearRange;
import app.search3.SearchResult;
import app.ui2.DocumentFrame;
import app.util.AppUtils;
import base.DocumentModel;
import base.DocumentType;
import enter.AppStart;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * A combo box listing the time states (year ranges) of a document.
 */
@SuppressWarnings("serial")
public final class StateComboBox extends JComboBox implements TooltipProvider
{
	/** The selection change listener. */
	private SelectionChangeListener listener = new SelectionChangeListener(this);

	/** The codes taken from the selected search result. */
	Set hiddenItems = new HashSet();

	/** The active record. */
	DocumentModel currentRecord = null;

	/** False while the content or selection is changed programmatically. */
	boolean updating = true;

	/** Flag taken from the selected search result. */
	static boolean flagSet = false;

	/** The default selection index. */
	private static final int DEFAULT_INDEX = 0;

	/**
	 * Constructs an instance of the class.
	 */
	public StateComboBox()
	{
		super();
		initDefaults();
	}

	@Override
	public final void updateUI()
	{
		super.updateUI();
		setRenderer(wrapRenderer(this));
	}

	@Override
	public final Point getToolTipLocation(final MouseEvent event)
	{
		return AppUtils.tooltipLocation(this, event);
	}

	private void initDefaults()
	{
		setFont(UiResources.getDialogPlainFont().deriveFont(13f));
		setEnabled(AppState.isFlagX());
		setEditable(false);
		setToolTipText("Időállapotok");
		addActionListener(listener);
	}

	private DocumentModel getCurrentRecord()
	{
		return currentRecord;
	}

	/**
	 * Assigns the combo box content and state according to the provided record model object. 
	 * @param source the associated source
	 */
	public final synchronized void setRecord(final DocumentModel source)
	{
		if (source == null)
		{
			return;
		}

		this.currentRecord = source;

		// Retrieve the search result associated with the document view.
		final SearchResult result = source.getView().getSelectedDocument();
		if (result != null)
		{
			flagSet = result.isFlagged();
			// Retrieve the codes of the search result, if such exist.
			List list = result.getCodes();
			if (list != null)
			{
				hiddenItems = new HashSet(list);
			}
			else
			{
				// EMPTY_SET is immutable, so hiddenItems must be replaced, never added to.
				hiddenItems = Collections.EMPTY_SET;
			}
		}
		else
		{
			flagSet = false;
			hiddenItems = Collections.EMPTY_SET;
		}

		// Retrieve the periods associated with the record model.
		final Vector periods = source.getContext().getEntries();
		// Held false while items are removed and re-added below. selectDefault sets it back to
		// true when it returns.
		this.updating = false;

		// Retrieve the current period entry (if available).
		YearRange selected = source.getCurrent();

		// Flush the content of this combo box.
		removeAllItems();

		// Retrieve the current active date as a numerical constant.
		final short date = DateCodes.todayCode();
		final boolean historical = source.isForeignContext();

		// Contexts that are not foreign show a single period that starts today.
		if (!historical)
		{
			// Add a single open-ended period starting at the current date.
			addItem(new YearRange(date, (short) 32767));

			// Select the default period from the context.
			selectDefault(date);
			return;
		}

		// No combo box should be created
		if (periods == null)
		{
			return;
		}

		// Move through the periods from the last one back to the first one.
		for (int current = periods.size() - 1; current >= 0; current--)
		{
			final YearRange range = (YearRange) periods.get(current);
			if (range.isCompared())
			{
				insertItemAt(range, DEFAULT_INDEX);
			}
			else
			{
				addItem(range);
			}
		}

		// No period selected yet: pick the default one.
		if (selected == null)
		{
			// selectDefault reads currentRecord, which must already be assigned above.
			selected = selectDefault(date);
			source.setCurrent(selected);
			this.updating = false;
		}

		// Set the combo box content and state according to the selected time-period.
		setSelectedItem(selected);

		// Baseline index for the selection listener, taken after the programmatic selection.
		listener.lastIndex = getSelectedIndex();
		this.updating = true;

		invalidate();
		repaint();
	}

	int getLastIndex()
	{
		return getItemCount() - 1;
	}

	/**
	 * Returns a vector with content associates with the combo box. 
	 * @return a vector with content associates with the combo box
	 */
	public final Vector getItems()
	{
		// Create the temporary date holder to store the period properties.
		final Vector list = new Vector();

		// Start the for-loop at the last range entry.
		for (int current = getItemCount() - 1; current >= 0; current--)
		{
			// Retrieve the years of the current combo box item.
			final YearRange item = (YearRange) getItemAt(current);
			// Only ranges that are not compared and whose text is at least 8 characters are kept,
			// returned in reverse combo order.
			if (!item.isCompared() && item.toString().length() >= 8)
			{
				list.add(item);
			}
		}

		// Returns the vector holding the years options associated with this combo box.
		return list;
	}

	private YearRange selectDefault(final short date)
	{
		this.updating = false;

		YearRange selected;
		// Uses the context's default range when the account matches the current context; otherwise
		// the range is looked up by today's code.
		if (AppStart.getSession().getAccessRights().isRegistered(currentRecord.getContext().getDocumentKey()))
		{
			selected = currentRecord.getContext().findPrimaryEntry();
		}
		else
		{
			selected = currentRecord.getContext().findEntry(date);
		}

		setSelectedItem(selected);

		if (selected != null)
		{
			// When the flag is off and the selected item starts at the lowest code,
			// use the following item instead.
			if (!AppState.isFlagX() && (selected.getFrom() == -32768))
			{
				// getItemAt returns null past the last item, and index -1 + 1 gives the first
				// item.
				selected = (YearRange) getItemAt(getSelectedIndex() + 1);
			}
		}

		this.updating = true;
		return selected;
	}

	/**
	 * Returns the currently selected year range.
	 * @return the selected year range
	 */
	public final YearRange getSelectedValue()
	{
		return (YearRange) getSelectedItem();
	}

	/**
	 * Selects the first time-range entry in the list (if available).
	 */
	public final void selectFirst()
	{
		selectIndex(DEFAULT_INDEX);
	}

	void selectIndex(final int index)
	{
		// Programmatic change, so updating is false only while the index is set.
		this.updating = false;
		setSelectedIndex(index);
		this.updating = true;
	}

	void commit()
	{
		final DocumentFrame frame = currentRecord.getView();

		if (frame != null)
		{
			// Reference comparison: navigation happens only when a different object is selected.
			if (currentRecord.getCurrent() != getSelectedItem())
			{
				frame.navigate(DocumentType.TIMESTATE);
			}
		}

		if (currentRecord.isAlternate())
		{
			// Reset the alternate state and its cached data.
			currentRecord.setAlternate(false);
			currentRecord.setTokens((Vector) null);
			currentRecord.setCursors((YearRange[]) null);

			if (frame != null)
			{
				frame.setModified(false);
			}
		}

		// Pass the previous time-period to the document frame.
		if (frame != null)
		{
			// Must come before setCurrent so the frame receives the previous period.
			frame.setState(currentRecord.getCurrent());
		}

		// Update the currently selected time-period.
		currentRecord.setCurrent((YearRange) getSelectedItem());

		if (frame != null)
		{
			// Pending is set before the update task is queued on the event thread.
			frame.setPending(true);
			final TimeStateUpdateTask task = new TimeStateUpdateTask(this, frame);
			SwingUtilities.invokeLater(task);
		}
	}

	Set getHiddenItems()
	{
		return hiddenItems;
	}

	private void applyState(final SearchResult result)
	{
		if (result != null)
		{
			flagSet = result.isFlagged();
			// Retrieve the codes of the search result, if such exist.
			final List list = result.getCodes();
			if (list == null)
			{
				hiddenItems = Collections.EMPTY_SET;
				return;
			}
			hiddenItems = new HashSet(list);
		}
		else
		{
			flagSet = false;
			hiddenItems = Collections.EMPTY_SET;
		}
	}

	/**
	 * Wraps the renderer associated with the provided combo box (if not already wrapped).
	 * @param source the combo box to wrap
	 * @return the wrapped or wrapping renderer
	 */
	public static StateListCellRenderer wrapRenderer(final JComboBox source)
	{
		// Repeated updateUI calls must not wrap an already wrapped renderer. A null renderer gets
		// a default one wrapped.
		if (source.getRenderer() == null)
		{
			return new StateListCellRenderer(source, new DefaultListCellRenderer());
		}
		if (source.getRenderer() instanceof StateListCellRenderer)
		{
			return (StateListCellRenderer) source.getRenderer();
		}
		return new StateListCellRenderer(source, source.getRenderer());
	}
}
