/*
 * A Swing panel with one SearchResultRow per search query, laid out left to right with grey bars
 * between them. The panel height is kept at a whole multiple of 28 pixels. The rows share the
 * panel's font and its SearchResultsCallback, and route all stepping and matching through that
 * callback. navigate compares each row's hit offsets with the document offset at the current
 * scroll position to choose which row steps. ResizeListener and each row's status updates call
 * relayout, so the height follows wrapping.
 */
package jComponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import app.license.UiResources;
import app.search3.HighlightType;
import app.search3.Match;
import app.search3.SearchPattern;
import app.ui2.DocumentFrame;
import app.search2.BaseInternalFrame;
import app.view.DocumentLayout;
import base.DocumentModel;

final public class HitsSearchPanel extends JPanel {

	/**
	 * Built from the panel's font at construction, in plain style at size 13. Each row uses it for
	 * its labels and buttons.
	 */
	final Font font = new Font(getFont().getFontName(), Font.PLAIN, 13);

	private static final int ROW_HEIGHT = 28;
	
	private static final String prevText = "Előző";
	private static final String nextText = "Következő";

	static final Dimension buttonSize = new Dimension(28, 23);
	static final Dimension rowSize = new Dimension(230, 75);
	
	static final HighlightType searchType = HighlightType.SEARCH_RESULT;
	
	/**
	 * The same callback every row reaches through owner.navigator, so all rows drive one search
	 * state.
	 */
	SearchResultsCallback navigator;
	
	BaseInternalFrame host;
	
	/**
	 * Maps each SearchPattern to its row. Insertion order decides which row navigate visits first,
	 * and which row wins a tie.
	 */
	Map rows = new LinkedHashMap();
	
	/**
	 * Holds the most recently added row. relayout measures from its bottom edge.
	 */
	private SearchResultRow selectedRow;
	
	public HitsSearchPanel(DocumentFrame host, DocumentModel model, JScrollBar vBar) {
		
		this.host = host;
		this.navigator = new SearchResultsCallback(this, null, vBar);
		
		// Starts hidden. Nothing in this class shows it again.
		setVisible(false);
		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 1));
		setBackground(UiResources.getColor("hitsSearchResultBackground"));
		addComponentListener(new ResizeListener(this));
		
	}
	
	// Lets the toolbar search handle the step if it is active, otherwise steps the row
	// whose hits lie nearest to the current page in the given direction.
	void navigate(boolean forward) {
		
		// The toolbar search takes over only when it is visible and reports a hit. Otherwise the
		// panel's rows are searched.
		if(host instanceof DocumentFrame) {
			SearchBar toolbar = ((DocumentFrame)host).getToolbar();
			if (toolbar != null && toolbar.isVisible() && toolbar.isFound()) {
				toolbar.runSearch(forward);
				return;
			}
		}
		
		HitsSearchPanel self = HitsSearchPanel.this;
		SearchResultRow foundAt = null;
		
		boolean singleRow = hasSingleRow();
		DocumentLayout layout = null;
		
		int pos = 0;
		
		if(self.host instanceof DocumentFrame) {
			pos = ((DocumentFrame)self.host).getScrollPosition();
			layout = ((DocumentFrame)self.host).getPageController().getRowAt(pos);
		}
		
		// The reference point is the offset of the layout row at the scroll position, or 0 when
		// there is none.
		pos = layout == null? 0: layout.getOffset();
					
		// minOffset is the best candidate offset so far, with -1 meaning none yet. found flips
		// once any row has a hit exactly at pos.
		int minOffset = -1;
		boolean found = false;
		
		for(Iterator iter = rows.values().iterator(); iter.hasNext();) {
			
			SearchResultRow row = (SearchResultRow)iter.next();
			// With one row there is nothing to compare, so that row steps directly.
			if(singleRow == true) {
				foundAt = row;
				break;
			}
			
			// The early breaks below rely on each row's hits iterating in ascending offset order.
			ArrayList hits = new ArrayList(row.getResults().values());
			int count = hits.size();
			
			for(int i = 0; i < count; i++) {
				int offset = ((Match)hits.get(i)).getSource().getOffset();
				// A hit exactly at pos restarts the comparison, the first time this happens. The
				// candidate then becomes this row's next distinct offset past pos.
				if(pos == offset) {
					if(!found) {
						minOffset = -1;
						found = true;
					}
					offset = findNextPosition(hits, offset, i, forward);
					// An earlier candidate is kept when it is at least as close in the chosen
					// direction.
					if(minOffset >= 0 && ((forward && minOffset <= offset) || (!forward && minOffset >= offset))) break;
					minOffset = offset;
					foundAt = row;
					break;
				}
				else if(!found) {
					if(forward && pos < offset){						
						if(minOffset < 0 || minOffset > offset) {
							minOffset = offset;
							foundAt = row;
						}	
						break;
					}	
					else if(!forward) {
						if(pos <= offset) break;
						if(minOffset < 0 || minOffset < offset) {
							minOffset = offset;
							foundAt = row;
						}	
					}
				}
				else if(pos < offset) {
					break;
				}
			}
		}
		
		if(foundAt != null) {
			if (forward)
				foundAt.goNext();
			else
				foundAt.goPrevious();
		}			
		
	}
	
	/**
	 * Runs the same selection as navigate but returns the chosen row instead of stepping it. The
	 * result is null when no row qualifies.
	 */
	private SearchResultRow findTarget(boolean forward) {
	
		HitsSearchPanel self = HitsSearchPanel.this;
		SearchResultRow found = null;
		
		boolean singleRow = hasSingleRow();
		DocumentLayout layout = null;
		
		int pos = 0;
		
		if(self.host instanceof DocumentFrame) {
			pos = ((DocumentFrame)self.host).getScrollPosition();
			layout = ((DocumentFrame)self.host).getPageController().getRowAt(pos);
		}
		
		pos = layout == null? 0: layout.getOffset();
					
		int minOffset = -1;
		boolean done = false;
		
		for(Iterator iter = rows.values().iterator(); iter.hasNext();) {
			
			SearchResultRow row = (SearchResultRow)iter.next();
			if(singleRow == true) {
				found = row;
				break;
			}
			
			ArrayList hits = new ArrayList(row.getResults().values());
			int count = hits.size();
			
			for(int i = 0; i < count; i++) {
				int offset = ((Match)hits.get(i)).getSource().getOffset();
				if(pos == offset) {
					if(!done) {
						minOffset = -1;
						done = true;
					}
					offset = findNextPosition(hits, offset, i, forward);
					if(minOffset >= 0 && ((forward && minOffset <= offset) || (!forward && minOffset >= offset))) break;
					minOffset = offset;
					found = row;
					break;
				}
				else if(!done) {
					if(forward && pos < offset){						
						if(minOffset < 0 || minOffset > offset) {
							minOffset = offset;
							found = row;
						}	
						break;
					}	
					else if(!forward) {
						if(pos <= offset) break;
						if(minOffset < 0 || minOffset < offset) {
							minOffset = offset;
							found = row;
						}	
					}
				}
				else if(pos < offset) {
					break;
				}
			}
		}
		
		return found;
	}
	
	// Returns the first hit offset past currentOffset in the given direction, or -1.
	private int findNextPosition(ArrayList results, int currentOffset, int currentIndex, boolean forward) {
		
		int result = -1;
		
		// The result is -1 for an empty or null list, or an index outside it.
		if(results == null || results.isEmpty() || currentIndex < 0 || currentIndex >= results.size())
			return result;
		
		int count = results.size();
		
		int nextIndex;
		
		// Walks past hits sharing currentOffset. For example, with offsets [5, 5, 9], index 0 and
		// forward, the walk skips index 1 (still 5) and returns 9. It returns -1 on reaching
		// either end.
		for(;;) {
			
			if(forward && currentIndex + 1 < count)
				nextIndex = currentIndex + 1;
			else if(!forward && currentIndex > 0 && (currentIndex - 1 < count))
				nextIndex = currentIndex - 1;
			else
				nextIndex = -1;
			
			if(nextIndex < 0)
				break;
			
			int offset = ((Match)results.get(nextIndex)).getSource().getOffset();
			
			if((forward && offset > currentOffset) || (!forward && offset < currentOffset)) {
				result = offset;
				break;
			}
			
			currentIndex = nextIndex;
			
		}
		
		return result;
		
	}
	
	private boolean hasSingleRow() {
		if(rows.size() == 1) return true;
		else return false;
	}
	
	public final void updateFrom(DocumentModel d) {
		navigator.setSession(d);
	}
	
	public final SearchResultRow addRow(SearchPattern query, Map results) {
		return addRow(query, null, null, results);
	}
	
	public final SearchResultRow addRow(SearchPattern query, 
			String status, Integer index, Map results) {
	
		// Returns null without adding anything when the query or its result map is missing.
		if(query == null || results == null) return null;
		
		SearchResultRow row = new SearchResultRow(this, query, status, index, results);
		// A separator goes only before rows after the first component.
		if(getComponentCount() > 0) add(createSeparator());
		
		selectedRow = row;
		
		add(row);
		// A query equal to an existing key replaces that map entry. The earlier row stays among
		// the panel's components.
		rows.put(query, row);
		
		revalidate();
		// Measures immediately, so the height covers the row just added even before the queued
		// validation runs.
		relayout();
		
		return row;
		
	}
	
	public final void clear() {
		rows.clear();
		removeAll();
	}
	
	/**
	 * Snapshot of each row's current status text, keyed by query.
	 */
	public final Map getLabels() {
	
		Map map = new HashMap();
		
		for(Iterator iter = rows.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			SearchResultRow row = (SearchResultRow)entry.getValue();
			map.put(entry.getKey(), row.getStatus());
		}
		
		return map;
		
	}	
	
	/**
	 * Snapshot of each row's index, which refresh sets to the host's scroll position after each
	 * step.
	 */
	public final Map getPositions() {
		
		Map map = new HashMap();
		
		for(Iterator iter = rows.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			SearchResultRow row = (SearchResultRow)entry.getValue();
			map.put(entry.getKey(), row.getIndex());
		}
		
		return map;
		
	}
	
	private static JLabel createSeparator() {
		JLabel label = new JLabel();
		// The label is 3 pixels wide and one row high. Its whole visible width is the grey left
		// border.
		label.setBorder(BorderFactory.createMatteBorder(0, 3, 0, 0, new Color(150, 150, 150)));
		label.setFocusable(false);
		label.setPreferredSize(new Dimension(3, ROW_HEIGHT));
		return label;
	}
	
	/**
	 * The arguments are passed to the row in the same order. Nothing happens for an unknown or
	 * null query.
	 */
	public final void updateCounts(SearchPattern query, int total, int current, int done) {
		
		SearchResultRow row = findRow(query);
		if(row == null) return;
		
		row.updateStatus(total, current, done);
			
	}
	
	private void setRowText(SearchPattern query, String s) {
		SearchResultRow row = findRow(query);
		if(row == null) return;
		row.setStatus(s);
	}
	
	private void setRowIndex(SearchPattern query, int index) {
		SearchResultRow row = findRow(query);
		if(row == null) return;
		row.setIndex(index);
	}
	
	/**
	 * Linear scan that compares with query.equals against each key, rather than using a map
	 * lookup.
	 */
	private SearchResultRow findRow(SearchPattern query) {
		
		if(query == null) return null;
		
		for(Iterator iter = rows.entrySet().iterator(); iter.hasNext();) {
			Map.Entry mapEntry = (Map.Entry)iter.next();
			Object key = mapEntry.getKey();
			if(query.equals(key)) {
				return (SearchResultRow)mapEntry.getValue();
			}
		}
		
		return null;
		
	}
	
	// Snaps the panel height to a whole number of rows.
	final void relayout() {
		
		if(selectedRow == null) return;
		
		// Laid out now at the current width: a deferred validation may not yet have placed the
		// newest row, whose position would still be zero.
		doLayout();
		// For example, a row bottom at y = 60 gives 60 / 28 = 2 with remainder 4, so 3 rows and 84
		// pixels. A bottom at 0 still gets one row of 28.
		int y = selectedRow.getY() + selectedRow.getPreferredSize().height;
		int numRows = y / ROW_HEIGHT;
		if (y % ROW_HEIGHT > 0) numRows++;
		
		int lineCount = numRows > 0? numRows * ROW_HEIGHT: ROW_HEIGHT;

		// Resets the preferred size only when the height differs, which avoids a revalidation loop
		// on every resize.
		if(lineCount != getHeight()) {
			setPreferredSize(new Dimension(getWidth(), lineCount));
			revalidate();
		}
		
	}
	
	/**
	 * Requires at least one row, since next() throws NoSuchElementException on an empty map. The
	 * result is the first row's title x position within this panel.
	 */
	public final int getScrollOffset() {
		Map.Entry entry = (Map.Entry)rows.entrySet().iterator().next();
		SearchResultRow row = (SearchResultRow)entry.getValue();
		return -1 * (int)row.locate(HitsSearchPanel.this).getX();
	}
	
}
