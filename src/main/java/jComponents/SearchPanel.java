package jComponents;

import java.awt.Color;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollBar;

import app.search2.BaseInternalFrame;
import base.DocumentModel;

/**
 * The panel is its own search base, and a SearchController acts as its host.
 */
public final class SearchPanel extends SearchBar
{
	//	frame notified of waiting state
	BaseInternalFrame parent;
	//	implement search host
	private SearchController searchHelper;
	
	//	construct
	public SearchPanel(BaseInternalFrame p, JEditorPane r, JScrollBar b)
	{
		super();
		//	create and host search
		parent = p;
		// This panel is passed twice: once as the owner that builds queries, and once as the
		// search base handed to the engine.
		searchHelper = new SearchController(this,this,r,b);
		setHost(searchHelper);
		//	create gui
		buildUi(false);
	}
	
	//	set session
	public final void setSession(DocumentModel s)
	{ super.setSession(s); }
	
	//	end the current search
	public final void suppressClose()
	{ if(searchHelper != null) searchHelper.refreshHighlights(true); }
	
	//	start a search when a query is present
	public final void beginSearch()
	{ if(searchHelper != null && !isQueryEmpty()) searchHelper.beginSearch(); }
	
	//	search the reloaded text again for the present query
	public final void activate()
	{ beginSearch(); }
	
	//	collect and highlight the hits of the changed text again
	public final void refresh()
	{ searchHelper.refresh(); }
	
	//	colour of the hit highlights
	public final void setMarkerColor(Color color)
	{ searchHelper.setMarkerColor(color); }
	
	//	highlight tags of the current search
	public final List getMarkers()
	{ return searchHelper.getMarkers(); }

}
