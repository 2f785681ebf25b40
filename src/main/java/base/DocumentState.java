/*
 * Holds the view state of one DocumentRecord: row position, time ranges, compare, table and panel
 * flags, and three per-key set maps, with setters that mostly return this for chaining. The
 * private constructor leaves creation to forDocument, copyOf and fromXml, and each of them sets
 * the final type once. States can be chained through previous and next links. toXml writes one
 * self-closing docstate element and fromXml reads it back, but only the id, type, offsets, open
 * time state, time ranges and some boolean flags round-trip; targets, maps, rows and the remaining
 * fields start at defaults after a read.
 */
package base;

import enter.AppStart;

import app.form.editor.FormFrame;
import app.loader.YearRange;
import app.search3.SearchPattern;
import app.search3.SearchResult;
import app.search3.TextOwner;
import app.util.AppUtils;
import app.util.Callback;

import java.util.List;
import java.util.Map;

import org.jdom.Element;

public final class DocumentState extends DocumentAttributes {
	/**
	 * Fixed for the life of the state; fromXml passes null when the type attribute is absent or
	 * names no constant, and toXml then leaves the attribute out.
	 */
	private final DocumentType type;
	
	/**
	 * Never reassigned; getDocumentId and toXml call getDocumentKey on it, so both require a
	 * non-null record.
	 */
	private final DocumentRecord document;
	/**
	 * Plain links set only by setPrevious and setNext; nothing here keeps the two directions
	 * consistent, so a caller linking two states must set both sides.
	 */
	private DocumentState previous, next;
	private int rowId;
	/**
	 * Stored as a short, so setRowOffset wraps values outside -32768..32767; for example, 40000
	 * becomes -25536.
	 */
	private short rowOffset;
	private boolean enabled = true;
	/**
	 * Null means no time ranges. A non-null array needs at least one element, since toXml reads
	 * index 0 and persists at most the first two.
	 */
	private YearRange[] timeStates = null;
	private boolean unified = false;
	private SearchPattern target;
	private SearchResult source;
	private boolean compared = false;
	private boolean comparePanelHidden = false;
	private boolean comparePanelSmall = false;
	/**
	 * The table and entry maps below start null and are stored and returned by reference; neither
	 * copyOf nor toXml carries them.
	 */
	private Map filters = null;
	private Map sortKeys = null;
	private Map ranges = null;
	private Map selections = null;
	private Map groups = null;
	private Map options = null;
	private int jumpIndex = -1;
	private boolean forced = false;
	private boolean compactView = false;
	private boolean flagged = false;
	private boolean tocView = false;
	/**
	 * Null until resolveNavigatorVisible or a setter fills it. toXml unboxes it and so needs it
	 * non-null, while fromXml always sets it, to false when the attribute is absent.
	 */
	private Boolean navigatorVisible;

	// files
	private String label = null;
	private String counterText = null;
	private boolean expanded = true;

	// text entries
	private String location;

	// spreadsheet entries
	private Map tableRows		= new DefaultSetMap();
	/**
	 * These are DefaultSetMap instances, so get on any key yields a stored set to add to; copyOf
	 * gives the copy deep copies of all three maps.
	 */
	private Map tableCells	= new DefaultSetMap();

	// grids
	private Map tableIndex	= new DefaultSetMap();

	// widget pane
	private FormFrame formFrame = null;
	private String anchor = null;
	private DocElement pane;
	private short timeOffset;
	/**
	 * Null means unset; toXml writes opentimestate only when this holds a value.
	 */
	private Short openTimeState;
	private boolean loaded;
	private boolean covidPanelSmall = false;
	private List rows = null;
	private boolean campaignSmall = false;

	// form editor related
	private boolean pinned = false;
	private Callback context;

	// document archive
	private DocumentArchive archive;

	// create a new document state
	private DocumentState(DocumentRecord document, DocumentType type){
		this.document = document;
		this.type = type;
	}

	// create a new document state for a document
	public static DocumentState forDocument(DocumentRecord document){
		// A fresh state starts at row 0 and offset 0, enabled and expanded, and every map other
		// than the three set maps is null.
		return new DocumentState(document, DocumentType.NEW_DOCUMENT);
	}

	// create new document state by copy
	public static DocumentState copyOf(DocumentState source, DocumentType type){
		// Only the document, source, some view flags, rows and set maps are carried over;
		// position, time ranges, compare flags, target and everything else start from defaults.
		final DocumentState copy = new DocumentState(source.document, type);
			// Goes through setSource so the same extras filter applies, and a source without
			// extras becomes null.
			copy.setSource(source.source);
			copy.compactView = source.compactView;
			copy.tocView = source.tocView;
			copy.navigatorVisible = source.navigatorVisible;
			copy.rows = source.rows;
			copy.covidPanelSmall = source.covidPanelSmall;

			// deep copy
			copy.tableRows = (Map) AppUtils.deepCopy(source.tableRows);
			// These maps are deep copied, unlike rows above, so adding to a set in the copy leaves
			// the source's sets unchanged.
			copy.tableCells = (Map) AppUtils.deepCopy(source.tableCells);
			copy.tableIndex = (Map) AppUtils.deepCopy(source.tableIndex);
		return copy;
	}

	// generic
	public final DocumentType getType()						{ return type; }
	public final DocumentRecord getDocument()						{ return document; }
	public final int getDocumentId()							{ return document.getDocumentKey(); }
	public final int getRowId()									{ return rowId; }
		public final DocumentState setRowId(int rowId){ this.rowId = rowId; return this; }
	public final short getRowOffset()							{ return rowOffset; }
		public final DocumentState setRowOffset(int rowOffset){ this.rowOffset = (short)rowOffset; return this; }
	public final boolean isEnabled()							{ return enabled; }
		public final DocumentState setEnabled(boolean enabled){ this.enabled = enabled; return this; }
	public final YearRange[] getTimeStates()				{ return timeStates; }
		public final DocumentState setTimeStates(YearRange[] timeStates){ this.timeStates = timeStates; return this; }
	public final boolean isUnified()						{ return unified; }
		public final DocumentState setUnified(boolean unified){ this.unified = unified; return this; }

	// targeted entries
	public final SearchPattern getTarget()					{ return target; }
		/**
		 * A TextOwner target only sets location from its text and leaves the target field as it
		 * was; any other value, null included, replaces the field.
		 */
		public final DocumentState setTarget(SearchPattern target){
			if(target != null && target instanceof TextOwner){
				location = target.getText();
			}else{
				this.target = target;
			}
			return this;
		}
	public final DocumentState setLocation(String location){ this.location = location; return this; }
	public final String getLocation()						{ return location; }

	// compare-step helpers
	public final SearchResult getSource()					{ return source; }
		public final DocumentState setSource(SearchResult source){
			// Keeps the result only when it is non-null and its getExtras() is non-null; otherwise
			// the field is cleared to null.
			this.source = source != null && source.getExtras() != null ? source : null;
			return this;
		}
	public final boolean isCompared()						{ return compared; }
		public final DocumentState setCompared(boolean compared){ this.compared = compared; return this; }
	public final boolean isComparePanelHidden()				{ return comparePanelHidden; }
		public final DocumentState setComparePanelHidden(boolean comparePanelHidden){ this.comparePanelHidden = comparePanelHidden; return this; }
	public final boolean isComparePanelSmall()				{ return comparePanelSmall; }
		public final DocumentState setComparePanelSmall(boolean comparePanelSmall){ this.comparePanelSmall = comparePanelSmall; return this; }

	// table-step helpers
	public final Map getFilters()							{ return filters; }
		public final DocumentState setFilters(Map filters)	{ this.filters = filters; return this; }
	public final Map getSortKeys()							{ return sortKeys; }
		public final DocumentState setSortKeys(Map sortKeys)	{ this.sortKeys = sortKeys; return this; }
	public final Map getRanges()							{ return ranges; }
		public final DocumentState setRanges(Map ranges)	{ this.ranges = ranges; return this; }
	public final Map getSelections()						{ return selections; }
		public final DocumentState setSelections(Map selections){ this.selections = selections; return this; }
	public final int getJumpIndex()							{ return jumpIndex; }
		public final DocumentState setJumpIndex(int jumpIndex){ this.jumpIndex = jumpIndex; return this; }

	// entry-step helpers
	public final Map getOptions()							{ return options; }
		public final DocumentState setOptions(Map options)	{ this.options = options; return this; }

	// misc-step helpers
	private boolean isForced()								{ return forced; }
		/**
		 * This setter and its getter are private, so the forced flag can only be read or changed
		 * inside this class.
		 */
		private DocumentState setForced(boolean forced)		{ this.forced = forced; return this; }

	// compact mode
	public final boolean isCompactView()					{ return compactView; }
		public final DocumentState setCompactView(boolean compactView){ this.compactView = compactView; return this; }

	// flag/jump support
	public final boolean isFlagged()						{ return flagged; }
		public final DocumentState setFlagged(boolean flagged){ this.flagged = flagged; return this; }

	// toc support
	public final boolean isTocView()						{ return tocView; }
		public final DocumentState setTocView(boolean tocView){ this.tocView = tocView; return this; }

	// document view
	public final Boolean getNavigatorVisible()				{ return navigatorVisible; }
		public final DocumentState setNavigatorVisible(Boolean navigatorVisible){ this.navigatorVisible = navigatorVisible; return this; }
		/**
		 * Fills navigatorVisible only while it is null, as the inverse of the current project's
		 * TOC-hidden setting; a value set earlier, including the false that fromXml reads for an
		 * absent attribute, is kept.
		 */
		public final void resolveNavigatorVisible(){
			if(navigatorVisible == null){
				navigatorVisible = !AppStart.getSession().getSession().getProject().isTocHidden();
			}
		}

	// group support
	public final Map getGroups()							{ return groups; }
		public final DocumentState setGroups(Map groups)	{ this.groups = groups; return this; }

	// file entries
	public final String getLabel()							{ return label; }
		public final DocumentState setLabel(String label)	{ this.label = label; return this; }
	public final String getCounterText()						{ return counterText; }
		public final DocumentState setCounterText(String counterText)	{ this.counterText = counterText; return this; }
	public final boolean isExpanded()						{ return expanded; }
		public final DocumentState setExpanded(boolean expanded){ this.expanded = expanded; return this; }

	// explorer related
	public final DocumentState getPrevious()						{ return previous; }
		public final DocumentState setPrevious(DocumentState previous){ this.previous = previous; return this; }
	public final DocumentState getNext()							{ return next; }
		public final DocumentState setNext(DocumentState next)		{ this.next = next; return this; }

	// spreadsheet related
	public final Map getTableCells()						{ return tableCells; }
	/**
	 * Returns the live map, not a copy, so changes made through it alter this state.
	 */
	public final Map getTableRows()							{ return tableRows; }

	// grid related
	public final Map getTableIndex()						{ return tableIndex; }

	// widget document
	public final FormFrame getFormFrame()				{ return formFrame; }
		public final DocumentState setFormFrame(FormFrame formFrame){ this.formFrame = formFrame; return this; }
	public final String getAnchor()								{ return anchor; }
		public final DocumentState setAnchor(String anchor){ this.anchor = anchor; return this; }
	public final DocElement getPane()						{ return pane; }
		public final DocumentState setPane(DocElement pane){ this.pane = pane; return this; }
	public final short getTimeOffset()						{ return timeOffset; }

	// open time state
	public final DocumentState setOpenTimeState(Short openTimeState){ this.openTimeState = openTimeState; return this; }
	public final Short getOpenTimeState()					{ return openTimeState; }

	public final DocumentState setTimeOffset(int timeOffset){ this.timeOffset = (short)timeOffset; return this; }
	/**
	 * Returns void, unlike most setters here, so it cannot be chained.
	 */
	public final void setLoaded(boolean loaded)				{ this.loaded = loaded; }
	public final boolean isLoaded()							{ return loaded; }
	public final boolean isCovidPanelSmall()				{ return covidPanelSmall; }
		public final DocumentState setCovidPanelSmall(boolean covidPanelSmall){ this.covidPanelSmall = covidPanelSmall; return this; }

	// rows
	public final List getRows()						{ return rows; }
		public final DocumentState setRows(List rows){ this.rows = rows; return this; }

	// campaign panel
	public final boolean isCampaignSmall()			{ return campaignSmall; }
		public final DocumentState setCampaignSmall(boolean campaignSmall){ this.campaignSmall = campaignSmall; return this; }

	// form editor related
	public final boolean isPinned()							{ return pinned; }
		public final DocumentState setPinned(boolean pinned){ this.pinned = pinned; return this; }
	public final Callback getContext()						{ return context; }
		public final DocumentState setContext(Callback context){ this.context = context; return this; }

	// document archive
	public final DocumentArchive getArchive()				{ return archive; }
	/**
	 * Also returns void; the archive is held by reference and is not written by toXml.
	 */
	public final void setArchive(DocumentArchive archive)	{ this.archive = archive; }

	// xml persistence
	public final String toXml(){
		// Attribute names are written here as literals, so renaming one also means changing
		// fromXml and DocumentAttributes.
		final StringBuilder sb = new StringBuilder();
			// kickoff
			sb.append("<").append("docstate");

			// generics
			if(type != null){
				AppUtils.appendHtmlAttr(sb, "type", type.toString());
			}

			// document identification
			AppUtils.appendHtmlAttr(sb, "docid", Integer.toString(document.getDocumentKey()));

			// restore offsets
			AppUtils.appendHtmlAttr(sb, "rowid", Integer.toString(rowId));
			AppUtils.appendHtmlAttr(sb, "rowoffset", Integer.toString(rowOffset));

			// global state
			if(openTimeState != null){
				AppUtils.appendHtmlAttr(sb, "opentimestate", Short.toString(openTimeState));
			}
			// Boolean.toString takes a primitive here, so a null navigatorVisible throws; call
			// resolveNavigatorVisible or setNavigatorVisible first.
			AppUtils.appendHtmlAttr(sb, "navigatorvisible", Boolean.toString(navigatorVisible));
			if(timeStates != null){
				AppUtils.appendHtmlAttr(sb, "timestate1start", Short.toString(timeStates[0].getFrom()));
				AppUtils.appendHtmlAttr(sb, "timestate1end", Short.toString(timeStates[0].getTo()));
				// The first range's flag is written as timestate1gt="1" only when set, and its
				// absence means unflagged.
				if(timeStates[0].isFlagged()){
					AppUtils.appendHtmlAttr(sb, "timestate1gt", "1");
				}
				// A second range is written without its flag, and any ranges beyond the second are
				// not written.
				if(timeStates.length > 1){
					AppUtils.appendHtmlAttr(sb, "timestate2start", Short.toString(timeStates[1].getFrom()));
					AppUtils.appendHtmlAttr(sb, "timestate2end", Short.toString(timeStates[1].getTo()));
				}
			}
			// These booleans are always written as true or false, so fromXml reads them back
			// exactly.
			AppUtils.appendHtmlAttr(sb, "compared", Boolean.toString(compared));
			AppUtils.appendHtmlAttr(sb, "unified", Boolean.toString(unified));
			AppUtils.appendHtmlAttr(sb, "comparepanelhidden", Boolean.toString(comparePanelHidden));
			AppUtils.appendHtmlAttr(sb, "comparepanelsmall", Boolean.toString(comparePanelSmall));
			AppUtils.appendHtmlAttr(sb, "tocview", Boolean.toString(tocView));
			AppUtils.appendHtmlAttr(sb, "campaignsmall", Boolean.toString(campaignSmall));
			AppUtils.appendHtmlAttr(sb, "covidpanelsmall", Boolean.toString(covidPanelSmall));

			// done
			sb.append("/>");
		return sb.toString();
	}
	/**
	 * Returns null, after logging, when any step throws: a missing docid, rowid or rowoffset
	 * attribute, a non-integer value, or a malformed time state. Callers must handle null.
	 */
	public static DocumentState fromXml(Element element){
		try{
			// read generic attributes
			final DocumentType type = DocumentType.fromName(element.getAttributeValue("type"));

			// read tag offsets
			final int documentId = element.getAttribute("docid").getIntValue();

			// construct state
			final DocumentState state = new DocumentState(AppStart.getSession().getDocumentStore().getDocument(documentId), type);

			// initialize offsets
			state.rowId = (short)element.getAttribute("rowid").getIntValue();
			// Both values are narrowed to short, so rowId, though an int field, reads back
			// unchanged only within -32768..32767; for example, 40000 returns as -25536.
			state.rowOffset = (short)element.getAttribute("rowoffset").getIntValue();

			// open state
			String attrValue;
			if((attrValue = element.getAttributeValue("opentimestate")) != null){
				state.openTimeState = Short.parseShort(attrValue);
			}

			// global state
			state.navigatorVisible = Boolean.parseBoolean(element.getAttributeValue("navigatorvisible"));

			// time states
			attrValue = element.getAttributeValue("timestate2start");
			// timestate2start decides the shape. When it is present, both ranges are built and all
			// four bound attributes must parse; otherwise one range is built, and only if
			// timestate1start exists.
			final String timeState1 = element.getAttributeValue("timestate1start");
			if(attrValue != null){
				// load both
				state.timeStates = new YearRange[]{ new YearRange(Short.parseShort(timeState1), Short.parseShort(element.getAttributeValue("timestate1end"))), new YearRange(Short.parseShort(attrValue), Short.parseShort(element.getAttributeValue("timestate2end"))) };
			}else if(timeState1 != null){
				state.timeStates = new YearRange[]{ new YearRange(Short.parseShort(timeState1), Short.parseShort(element.getAttributeValue("timestate1end"))) };
			}
			// Setting the flag needs timeStates to exist, so timestate1gt without timestate1start
			// lands in the catch below and the method returns null.
			if(element.getAttributeValue("timestate1gt") != null){
				state.timeStates[0].setFlagged(true);
			}

			// compared
			state.compared = Boolean.parseBoolean(element.getAttributeValue("compared"));

			// unified
			state.unified = Boolean.parseBoolean(element.getAttributeValue("unified"));
			// Each boolean reads false when its attribute is absent, because
			// Boolean.parseBoolean(null) is false; compared and unified above behave the same way.
			state.comparePanelHidden = Boolean.parseBoolean(element.getAttributeValue("comparepanelhidden"));
			state.comparePanelSmall = Boolean.parseBoolean(element.getAttributeValue("comparepanelsmall"));
			state.tocView = Boolean.parseBoolean(element.getAttributeValue("tocview"));

			// ui
			state.campaignSmall = Boolean.parseBoolean(element.getAttributeValue("campaignsmall"));
			state.covidPanelSmall = Boolean.parseBoolean(element.getAttributeValue("covidpanelsmall"));

			// return constructed state
			return state;
		}catch(Exception exc){
			// Errors are not rethrown; the exception is logged and null stands for an unreadable
			// element.
			AppUtils.logException(exc);
			return null;
		}

	}
}
