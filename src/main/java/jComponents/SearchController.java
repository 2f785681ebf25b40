package jComponents;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollBar;

import app.search3.Direction;
import app.search3.SearchPattern;
import base.DocElement;

/**
 * Drives a SearchEngine over one editor and scroll bar. Each search replaces the engine. A null
 * engine means no active search, and the step, clear, reset and pattern calls then do nothing.
 */
public final class SearchController implements Direction
{
	//	access fields
	private SearchPanel owner;
	private SearchBar searchBase;
	private JEditorPane editor;
	private JScrollBar scrollBar;
	private SearchEngine engine;
	private Color markerColor = Color.YELLOW;
	
	//	construct
	SearchController(SearchPanel n, SearchBar p, JEditorPane r, JScrollBar b)
	{
		this.owner = n;
		this.editor = r;
		this.searchBase = p;
		this.scrollBar = b;
	}
	
	//	activate from search box
	public final void beginSearch()
	{
		engine = new SearchEngine(editor,owner.buildQuery(),searchBase,markerColor);
		// Searching starts from the scroll bar's current value.
		engine.start(scrollBar.getValue());
	}
	
	//	implement direction
	public final boolean find(SearchPattern pattern, boolean fromFirst)
	{
		//	create engine
		engine = new SearchEngine(editor,pattern,searchBase,markerColor);
		//	check if found
		if(engine.hasMatch())
		{
			//	nothing to scroll when the bar is hidden
			if(!scrollBar.isVisible()) return true;
			//	get scroll point
			int base = scrollBar.getValue();
			//	scroll to match
			if(fromFirst) engine.scrollTo(base,false);
			//	scroll to next
			else engine.scrollFrom(base);
			//	return true
			return true;
		}
		// With no match the new engine stays assigned, so later step, reset and end calls still
		// act on it.
		return false;
	}

	//	go back in ring
	public final void previous()
	{ if(engine != null) engine.scrollTo(scrollBar.getValue(),false); }
	
	//	go forward in ring
	public final void next()
	{ if(engine != null) engine.scrollFrom(scrollBar.getValue()); }

	//	close current session
	public final void refreshHighlights(boolean closePanel)
	{
		// The closePanel argument is not read; only the engine is closed.
		if(engine != null)
		{
			engine.close();
			// Cleared so that later calls become no-ops and a closed engine is never reused.
			engine = null;
		}
	}
	
	//	clear highlights
	public final void clearHighlights()
	{ if(engine != null) engine.clearHighlights(); }
	
	//	pass the waiting state to the host frame
	public final void setSearchState(boolean setPulse)
	{ if(owner.parent != null) owner.parent.setWaiting(setPulse); }
	
	//	reset the context
	public final void refresh()
	{ if(engine != null) engine.reset(); }
	
	//	colour of the hit highlights of the next searches
	final void setMarkerColor(Color color)
	{ markerColor = color; }
	
	//	highlight tags of the current search
	final List getMarkers()
	{ return engine != null ? engine.markers() : new ArrayList(); }
	
	//	return current session
	public final SearchPattern getPattern()
	{ return engine != null ? engine.pattern(): null; }
	
	//	no option is resolved here
	public final DocElement findElement(String hostId, DocElement downloaded)
	{ return null; }
	
	//	search is always supported
	public final boolean isLargeDocument()
	{ return true; }
	
}
