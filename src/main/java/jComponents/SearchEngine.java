package jComponents;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

import app.search3.SearchPattern;
import app.search3.WildcardTerm;
import app.util.AppConfig;

/**
 * Searches the text of an editor pane for the words of a pattern, highlights every hit and scrolls
 * between them. The search panel's counter shows the current hit.
 */
final class SearchEngine
{
	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

	private JEditorPane editor;
	private SearchPattern pattern;
	private SearchBar searchBase;
	private Highlighter.HighlightPainter painter;
	//	start offsets of the hits in document order, and their highlight tags
	private List hits = new ArrayList();
	private List tags = new ArrayList();
	private int current = -1;

	SearchEngine(JEditorPane editor, SearchPattern pattern, SearchBar searchBase, Color markerColor)
	{
		this.editor = editor;
		this.painter = new DefaultHighlighter.DefaultHighlightPainter(markerColor);
		this.pattern = pattern;
		this.searchBase = searchBase;
		reset();
	}

	//	collect and highlight the words of the document that match the pattern
	final void reset()
	{
		clearHighlights();
		hits.clear();
		current = -1;
		Document doc = editor.getDocument();
		String text;
		try { text = doc.getText(0, doc.getLength()); }
		catch(BadLocationException e) { return; }
		Matcher m = WORD.matcher(text);
		while(m.find())
		{
			String word = m.group().toLowerCase(AppConfig.hungarianLocale);
			for(Object term : pattern.getPatterns())
			{
				if(((WildcardTerm)term).matches(word))
				{
					hits.add(Integer.valueOf(m.start()));
					try { tags.add(editor.getHighlighter().addHighlight(m.start(), m.end(), painter)); }
					catch(BadLocationException e) { }
					break;
				}
			}
		}
	}

	final boolean hasMatch()
	{ return !hits.isEmpty(); }

	final SearchPattern pattern()
	{ return pattern; }

	//	first hit below the given scroll position
	final void start(int base)
	{ if(hasMatch()) scrollFrom(base); }

	//	next hit in the ring; without a current hit, the first one below the scroll position
	final void scrollFrom(int base)
	{
		if(!hasMatch()) return;
		int next = 0;
		if(current >= 0)
			next = (current + 1) % hits.size();
		else
			for(int i = 0; i < hits.size(); i++)
				if(yOf(i) > base) { next = i; break; }
		show(next);
	}

	//	previous hit in the ring; without a current hit, the last one above the scroll position
	//	(or at it when inclusive)
	final void scrollTo(int base, boolean inclusive)
	{
		if(!hasMatch()) return;
		int prev = hits.size() - 1;
		if(current >= 0)
			prev = (current + hits.size() - 1) % hits.size();
		else
			for(int i = hits.size() - 1; i >= 0; i--)
				if(inclusive ? yOf(i) <= base : yOf(i) < base) { prev = i; break; }
		show(prev);
	}

	//	highlight tags of the hits
	final List markers()
	{ return tags; }

	final void clearHighlights()
	{
		for(Object tag : tags)
			editor.getHighlighter().removeHighlight(tag);
		tags.clear();
	}

	final void close()
	{
		clearHighlights();
		hits.clear();
		current = -1;
	}

	private int yOf(int index)
	{
		try
		{
			Rectangle r = editor.modelToView(((Integer)hits.get(index)).intValue());
			return r == null ? 0 : r.y;
		}
		catch(BadLocationException e) { return 0; }
	}

	private void show(int index)
	{
		current = index;
		int offset = ((Integer)hits.get(index)).intValue();
		try
		{
			Rectangle r = editor.modelToView(offset);
			if(r != null) editor.scrollRectToVisible(r);
		}
		catch(BadLocationException e) { }
		searchBase.updateCounter(current, 1, hits.size());
	}
}
