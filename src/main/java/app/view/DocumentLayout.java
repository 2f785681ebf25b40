/*
 * Lays out one block of document rows for display: it joins their texts into one string, with mark
 * characters for marker rows and code characters for link-type icons, and slices that string into
 * styled TextRow lines carrying fonts, link colours, diff and search highlights and icon images.
 * The constructor scans the rows once for flags, change kind and the length of the leading record
 * text; getText and getLinks then give the text and the links positioned in it. createRow needs
 * setLineCount, setRowStarts and setRowOffsets first. Shared static icon maps, filled by
 * initLinkTypes, set icon order and images, and per-layout sets keep each icon's state.
 */
package app.view;

import base.ComponentState;
import base.DocElement;
import base.DocumentModel;
import base.DocumentRecord;
import base.Link;
import base.LinkSpan;
import base.LinkType;
import base.AttributeRange;

import app.ui2.SettingsFrame;

import enter.AppStart;

import app.loader.YearRange;
import app.loader.TableElement;
import app.loader.RowChange;

import jComponents.DocumentViewPanel;

import app.database.DocumentIndex;
import legal.catalog.LawLinkIndex;
import app.login.MainWindow;
import app.loader.DocumentLoader;
import app.license.AppState;
import app.license.UiResources;
import app.registry.ProductRegistry;
import app.search3.Match;
import app.ui2.DocumentFrame;
import app.util.AppUtils;
import app.util.AppConfig;
import app.util.BoundedHashtable;
import app.util.Pair;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.font.ImageGraphicAttribute;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;

public final class DocumentLayout implements Cloneable {
	/**
	 * replaceSymbols swaps this character for BULLET in every text that getText and getPlainText
	 * return.
	 */
	private static String BLACK_SQUARE = "\u25A0";	
	private static String BULLET = "\u2022";

	private static String HISTORY_LABEL ="Pert\u00f6rt\u00e9net:";
	private int layoutIndex;
	private int lineCount;
	/**
	 * Per-line values: createRow adds the block's offset to rowOffsets[index] for the position it
	 * hands to TextRow, and on an icon-only last line divides rowOffsets[index] by lineCount to
	 * get an average width.
	 */
	private int rowOffsets[];
	/**
	 * Only copyLayout sets this, and only when the first row is a table row (type 37).
	 */
	private int highlights[];
	private int rowNumbers[];
	/**
	 * The block's position in the document: contains and linkAt measure y against it, and
	 * createRow adds it to each line's row offset.
	 */
	private int offset;
	/**
	 * Character index in getText(plain) where each line starts; createRow takes line index as the
	 * slice from rowStarts[index] to rowStarts[index + 1] - 1, and the last line runs to the end
	 * of the text.
	 */
	private int rowStarts[];
	private int rowWidths[];
	/**
	 * Clickable rectangles that linkAt searches in order; null stands for none, as setLinkSpans
	 * and removeLinks may leave it.
	 */
	private LinkSpan[] linkSpans; 
    /**
     * Decoded row images keyed by element index, reused by createRow across repaints of type 38
     * rows.
     */
    private BoundedHashtable imageCache = new BoundedHashtable(5);    
    private DocElement [] rows;
    /**
     * Length of the leading record text: the constructor adds each record-type row's length plus
     * one separator, and one per marker row met before any other row type, then drops the last
     * separator when every row was of those kinds. Rows "abc" and "defg" give 4 + 5 = 9, less one,
     * 8, the length of "abc defg". createRow sets those characters in a separate font, and
     * matchLinks and rangeOf use the same count so search hits land on the right characters.
     */
    private byte flags;
    private int position;
    /**
     * Zero unless a type 70 row sets it to DEFAULT_HEIGHT; createRow passes it to TextRow and
     * charIndexAt adds it to the left margin.
     */
    private int lineHeight;
    /**
     * The height of the whole block as laid out, all its lines and paddings.
     */
    private int height;
    /**
     * Cleared when the constructor attaches an inactive type 39 or 62 row to this layout.
     */
    private boolean simple;
    private boolean selectable;
    /**
     * Starts true; a type 37 or 38 row that carries image data clears it, and createRow sets it
     * again whenever it falls back to a placeholder image, which also stops the selection
     * inversion of images.
     */
    private boolean dirty;
    /**
     * Set by a type 69 row; read and written through isCurrentlyDisplayed and
     * setCurrentlyDisplayed.
     */
    private boolean hasCodeRow;
    /**
     * Set when any row has a format; createRow then paints lines and swapped extra-link ranges on
     * the unified-row background.
     */
    private boolean hasSplit;
    /**
     * Once set it stays set; createRow turns it into TextRow flag 4 on the first line and on table
     * and image rows.
     */
    private boolean hasFootnoteRef;
    /**
     * Set when any row is locked; the first line then gets TextRow flag 0x10.
     */
    private boolean hasReference;
    private boolean hasTitle;
    private boolean hasSection;
    private boolean hasPlaceholder;
    /**
     * When set, createRow underlines the last line of the block.
     */
    private boolean forceBreak;
    private boolean hasHeading;
    /**
     * Set when any row has an annotation; getFirstLinkType and hasLinkType skip their scan while
     * it is false.
     */
    private boolean hasTypedLinks;
    /**
     * Becomes false for good once updateFlags sees typed links or a heading row.
     */
    private boolean plainFlow = true;
    /**
     * Links whose ranges createRow paints with foreground and background swapped, on top of all
     * other styling.
     */
    private Collection extraLinks;
    /**
     * Fetched from LawLinkIndex for type 16 first rows; its first three entries, when non-zero,
     * become TextRow flags 1024, 2048 and 4096 on the first line.
     */
    private int [] flagValues;
    /**
     * Set from the last inserted or deleted row the constructor scans; a table row among them
     * makes it EXTERNAL_DATA.
     */
    private RowChange changeKind = RowChange.UNCHANGED;
    /**
     * Rows whose index is 1 or this value get the precedent-link handling in getText and
     * createRow.
     */
    private static short UNSET_INDEX = 32763;
    /**
     * Per element, the highlight links the element returned for its inserted or deleted text,
     * computed at the element's text offset plus one; getLinks puts them at the front of its
     * result.
     */
    private Map rowHighlights;
    /**
     * First id parsed from the document key when the constructor detects a section or title row;
     * zero otherwise.
     */
    private int numberingIndex;
    /**
     * Links computed by getLinks when no search mapping applies; later calls of that kind return
     * this array unchanged.
     */
    private Link [] cachedLinks;
    /**
     * Own copy of the constructor's comment rows; null when none were given or when any row has a
     * format.
     */
    private Collection comments;
    /**
     * Set while a note of the user belongs to the layout, so its row shows the note icon.
     */
    private boolean noted;
    
    /**
     * The three icon states per link type: enableType, suppressType and pinType each put a type
     * into one set and take it out of others (pinType leaves the enabled state alone);
     * setSymbolIcon reads them to choose the icon image.
     */
    private Set enabledTypes;
    private Set suppressedTypes;
    private Set pinnedTypes;
    /**
     * Enabled types in this set get the over image instead of the inactive image in setSymbolIcon.
     */
    public static final Set REVERSE_LINK_TYPES = new HashSet(Arrays.asList(new LinkType[]{LinkType.REVERSE_TEMPLATE_LINK}));
    /**
     * Shared icon data per reverse link type, filled by initLinkTypes; insertion order is icon
     * order.
     */
    public static final LinkedHashMap REVERSE_LINK_INFO = new LinkedHashMap();
    /**
     * Shared icon data for the special types; their clickable link comes from linkOverrides rather
     * than from the ImageSet owner.
     */
    public static final LinkedHashMap SPECIAL_LINK_INFO = new LinkedHashMap();
    /**
     * Reverse types followed by special types; getText appends icon codes in this order and
     * collectDecorations places them in reverse, right to left.
     */
    private static final LinkedHashMap ALL_LINK_INFO = new LinkedHashMap();    
    /**
     * Per special link type, a Pair of the link to open and its labels; null labels make
     * getHighlightLabels fall back to the defaults.
     */
    private Map linkOverrides = new HashMap();
    /**
     * Link types whose icon is shown for this layout; filled by addHighlightLinks and
     * addHighlight.
     */
    private Set activeTypes = new HashSet(DocumentLayout.ALL_LINK_INFO.size());
    
    private static final int DEFAULT_HEIGHT = 20;
    /**
     * Mark characters that getText puts in place of marker rows, one per change or element state;
     * createRow replaces each with its image on screen and with a space in plain text without
     * footnote printing.
     */
    private static char MARK_NEW = '\u00A1';
    private static char MARK_OLD = '\u02C6';
    private static char MARK_STANDARD = '\u00FF';
    private static char MARK_REPEALED = '\u270E';
    private static char MARK_GENERATED = '\u270F';
    private static char MARK_GENERATED_REPEALED = '\u2710';
    private static char MARK_MISSING = '\u2711';
    private static char MARK_MISSING_REPEALED = '\u2712';
    public static final String MARKS = new String(new char[]{
			MARK_NEW, MARK_OLD, MARK_STANDARD,MARK_REPEALED, MARK_GENERATED, 
			MARK_GENERATED_REPEALED, MARK_MISSING, MARK_MISSING_REPEALED});
    private static int SMALL_LIMIT = 8;
    private static int UNIT = 1;
    private static int LARGE_LIMIT = 10;
    /**
     * Link types added and removed through addPendingType and removePendingType; only their
     * presence is reported.
     */
    private Set pendingTypes;
    /**
     * Set for a layout built around one inserted element (an embedded item, its record rows or a
     * note), which is not part of the document's own flow.
     */
    private boolean anchored;
    /** The link types whose related items are inserted below this layout. */
    private Set linkedTypes;
    /** The link types whose related items include a special document (a book). */
    private Set alternateTypes;
    private boolean measured;
    private boolean imageHidden;
    private boolean continued;
    
    /**
     * Copies the rows and scans each once to set flags, change kind, record length and footnote
     * reference; with a model it also detects section or title numbering. model may be null, then
     * only the checks that need no model run. rows must not be empty, since the last row is marked
     * hidden after the loop.
     */
    public DocumentLayout(List rows, DocumentModel model, Collection comments) {    	
    	if (comments != null && !comments.isEmpty()) {
    		this.comments = new ArrayList(comments);
    	}
    	
        dirty = true;
        simple = true;
    	
        short validFrom = Short.MIN_VALUE;
        short validTo = Short.MAX_VALUE;
        int rowCount = rows.size();
        String tick = "";
        if (model != null) {
        	DocumentRecord context = model.getContext();
	        validFrom = context.getValidFrom();
	        validTo = context.getValidTo();
	        // The first boxed code, when present, replaces the context's start date in the
	        // footnote checks below.
	        if (context.getBoxedCodes() != null && context.getBoxedCodes().length > 0) {
	            validFrom = context.getBoxedCodes()[0];
	        }
	        // Only in flag-E mode is a document description appended to the first-index row's text
	        // (see the index check in the loop).
	        if (AppState.isFlagE()) {
	        	tick = AppUtils.describeDocument(context, null, null);
	        }	        
        	if (rowCount > 0) {
    			DocElement tmpRow = (DocElement) rows.get(0);
                byte type = tmpRow.getType();   	
                DocumentIndex index = AppStart.getSession().getDocumentStore();
                int code = context.getTypeCode() + 128;
                // A type 16 first row in documents whose type code plus 128 is 14, 15 or 10, and
                // whose key yields at least one id, counts as a section; its first id becomes the
                // numbering index.
                if (type == 16) {
                	int [] tmp;
                	if ((code == 14 || code == 15 || code == 10)
        					&& ((tmp = index.parseIdList(context.getDocumentKey(), 1, false)).length > 0)) {
                    	hasSection = true;                    	
        				this.numberingIndex = tmp[0];
        			}       
                	if (LawLinkIndex.isLoaded()) {
                		flagValues = LawLinkIndex.getLinks(context.getDocumentKey());
                	}
                } 
                int [] tmp;
                // A type 1 first row with shifted code 64 and a parsed id counts as a title, and
                // that id becomes the numbering index.
                if (type == 1 && code == 64
                		&& ((tmp = index.parseIdList(context.getDocumentKey(), 1, true)).length > 0)) {
            		hasTitle = true;                    	
            		this.numberingIndex = tmp[0];
                } 
                if (type == 65) {
                    hasPlaceholder = true;
                }        		
        	}
        }        
    	
        this.rows = new DocElement[rowCount];
        boolean simpleText = true;
        int offset = 0;
        // One pass per row; offset tracks each row's start in getText, adding text length plus a
        // separator for ordinary rows and one for marker rows, the same rule diffRows uses.
        for (int i=0; i < rowCount; i++) {
        	DocElement elem = null;
        	try {
        		elem = (DocElement) rows.get(i);
        		this.rows[i] = elem;    		
    		} catch (Exception any) {       			
    			any.printStackTrace();
    			break;
    		}
        	
        	// Formatted rows drop all comments; other rows register their reverse-link icons.
        	if (elem.hasFormat()) {
        		this.comments = null;
        	} else {
        		addHighlightLinks(elem);
        	}
        	byte type = elem.getType();
        	// Without tokens in the model, table rows and their tables are marked as external
        	// data.
        	if (model != null && model.getTokens() == null && type == 37) {
        		elem.setChangeState(RowChange.EXTERNAL_DATA);
        		if (elem.getTable() != null) {
        			elem.getTable().setChangeKind(RowChange.EXTERNAL_DATA);
        		}
        	}
        	
        	if (type == 39 || type == 62) {
        		if (!elem.isActive()) {
        			elem.setAttachment(this);
            		this.simple = false;
        		}
        	}
        	if ((type == 38 || type == 37) && elem.getImageData() != null) {
        		dirty = false;
        	}
        	
        	// Record rows count toward the record length; marker rows count only while no other
        	// row type has been seen.
        	if (AppState.isRecordType(type)) {
        		flags += elem.getText().length() + 1;
        	}
        	if (type == 40 && simpleText) {
        		this.flags++;
        	}
        	if (!AppState.isRecordType(type) && (type != 40)) {
        		simpleText = false;
        	}

            // The current range is the model's first cursor, else the view's selected item.
            if (model != null) {
            	DocumentFrame view = model.getView(); 
            	YearRange current = null;
                if (model.getCursors() != null) {
                	current = model.getCursors()[0];
                } else {
                	if (view != null) {
                		current = view.getSelectedItem();
                	}        			                	
            	}
	            // The flag needs a current range that does not start at validTo, and then is
	            // either already set or this row is not repealed and starts exactly at the current
	            // range's start, with a start date other than Short.MIN_VALUE, -31 and validFrom.
	            hasFootnoteRef |= current != null && (current.getFrom() != validTo)&& 
	            	(hasFootnoteRef		
	            	|| !elem.isRepealed() && 
		            elem.getStartDate() != Short.MIN_VALUE 
			        && (elem.getStartDate() != (short) -31)
			        && elem.getStartDate() != validFrom
			        && (elem.getStartDate() == current.getFrom() ));             	            
	        	// A formatted marker row also sets it when its start lies after the current start
	        	// and no later than its format's end.
	        	if (!hasFootnoteRef && elem.hasFormat() && elem.getType() == 40) {
	        		if (elem.getStartDate() > current.getFrom() && 
	        				elem.getStartDate() <= elem.getFormat().getTo()) {
	        			hasFootnoteRef = true;
	        		}
	        	}
            }
        	// Inserted and deleted non-marker rows set the layout's change kind; a table row only
        	// marks its table and makes the kind EXTERNAL_DATA, while other rows with a layout
        	// store their highlight links under the row, offset by one.
        	if (elem.getChangeState() == RowChange.INSERTED && (type != 40)) {
    			if (type != 37) {
    				this.changeKind = RowChange.INSERTED;
    				if (elem.getLayout() != null) { 
    					if (rowHighlights == null) {
    						rowHighlights = new HashMap();
    					} 
    					rowHighlights.put(elem, elem.getInsertedHighlights(1 + offset)); 
    				}
    			} else {
    				if (elem.getTable() != null) {
    					elem.getTable().setChangeKind(RowChange.INSERTED);
    				}
    				this.changeKind = RowChange.EXTERNAL_DATA;
    			}
        	}
        	if (elem.getChangeState() == RowChange.DELETED && (type != 40)) {
    			if (type != 37) {
    				this.changeKind = RowChange.DELETED;
    				if (elem.getLayout() != null) {
    					if (rowHighlights == null) {
    						rowHighlights = new HashMap();
    					} 
    					rowHighlights.put(elem, elem.getDeletedHighlights(1 + offset));
    				}
    			} else {
    				if (elem.getTable() != null) {
    					elem.getTable().setChangeKind(RowChange.DELETED);
    				}
    				this.changeKind = RowChange.EXTERNAL_DATA;
    			}        		
        	}
        	
        	if (type != 40) {
	        	if (elem.getText() != null) {
					offset += elem.getText().length() + 1;
				}
        	} else {
        		offset++;
        	}
        	
        	// The first-index row gets the description appended once; the contains check keeps
        	// repeated construction, as in copyLayout, from appending it again.
        	if (elem.getIndex() == 1) {
        		if (!elem.getText().contains(tick)) {
        			elem.setText(elem.getText() + tick);
        		}
        	}
        	updateFlags(elem);
        }

        // The last row is hidden when the active icon types outnumber the overrides.
        this.rows[this.rows.length - 1].setHidden(hasUnoverriddenTypes());
        
        // When every row was record or marker text, one is taken off for the separator counted
        // after the last row.
        if (simpleText) {
        	this.flags--;
        }
        // Comment rows add their reverse-link icons to this layout as well.
        if (this.comments != null) {
        	for (Iterator it = this.comments.iterator(); it.hasNext();) {
       			addHighlightLinks((DocElement) it.next());
        	}
        }
    }  
    
    /**
     * Builds the diff colouring for createRow: for each inserted or deleted row that is neither a
     * table nor a marker, a row-wide foreground range at the row's offset plus its own text ranges
     * mapped through applyLayout. Offsets advance exactly as in the constructor. Returns null when
     * nothing changed, which applyRange treats as no formats.
     */
    private Vector diffRows() {
    	Vector spans = new Vector(); 
    	int offset = 0;
    	for (DocElement elem : rows) {
        	byte type = elem.getType();
        	if (elem.getChangeState() == RowChange.INSERTED && (type != 40)) {
        		if (type != 37) {
    				spans.add(new AttributeRange(TextAttribute.FOREGROUND, UiResources.getColor("diffInsertedRowForeground"), offset, elem));
    				if (elem.getLayout() != null) {
    					spans.addAll(elem.applyLayout(Arrays.asList(new AttributeRange [] {new AttributeRange(TextAttribute.FOREGROUND, UiResources.getColor("diffInsertedTextForeground"), 0, 0)}), offset));
    				}
        		} 
        	}
        	if (elem.getChangeState() == RowChange.DELETED && (type != 40)) {
        		if (type != 37) {
        			spans.add(new AttributeRange(TextAttribute.FOREGROUND,UiResources.getColor("diffDeletedRowForeground"), offset, elem));
    				if (elem.getLayout() != null) {
    					spans.addAll(elem.applyLayout(Arrays.asList(new AttributeRange [] {new AttributeRange(TextAttribute.FOREGROUND, UiResources.getColor("diffDeletedTextForeground"), 0, 0)}), offset));
    				}
        		} 
        	}        	
        	if (type != 40) {
	        	if (elem.getText() != null) {
					offset += elem.getText().length() + 1;
				}
        	} else {
        		offset++;
        	}    		
    	}
    	if (spans.isEmpty()) {
    		return null;
    	}
    	return spans;
    } 

    /**
     * Accumulates per-row flags; each is only ever set to true, so the order of rows does not
     * matter and no flag is cleared here.
     */
    private void updateFlags(DocElement elem) {
	   byte type = elem.getType();
	   this.hasTypedLinks |= elem.getAnnotation() != null;
	   this.hasCodeRow |= type == 69;
	   this.hasSplit |= elem.hasFormat();
	   this.hasReference |= elem.isLocked();
	   if (type == 70) {
	       this.hasHeading = true;
	       this.lineHeight = DEFAULT_HEIGHT;
	   }
	   if (this.hasTypedLinks || this.hasHeading) {
		   this.plainFlow = false;
	   }
    }
    
    /**
     * For structural rows without an annotation, each reverse link type the row carries becomes
     * active. If any did, the search icon is made active too, with an override pairing the search
     * ImageSet's owner link (or a new search link) with its labels. Before initLinkTypes has run
     * the maps are empty and nothing is added.
     */
    private void addHighlightLinks(DocElement elem) {
    	if (AppState.isStructuralType(elem.getType(), AppState.isFlagE()) && elem.getAnnotation() == null) {
    		boolean found = false;
    		for (Iterator it = REVERSE_LINK_INFO.entrySet().iterator(); it.hasNext();) {
    			Entry entry = (Entry) it.next();
    			LinkType type = (LinkType) entry.getKey();
    			if (elem.hasLinkOfType(type)) {
    				found = true;
    				activeTypes.add(type); 
    			}
    		}
    		if (found) {
    			ImageSet sr = (ImageSet) SPECIAL_LINK_INFO.get(LinkType.SEARCH_LINK);
    			if (sr != null) {
    				activeTypes.add(LinkType.SEARCH_LINK);
    				Link linkChanged = sr.getOwner();
    				if (linkChanged == null) {
    					linkChanged = new Link(LinkType.SEARCH_LINK, null);
    				}
    				linkOverrides.put(LinkType.SEARCH_LINK, new Pair(linkChanged, sr.getLabels() ));    						
    			}
    		}
    	}
    }       
    
    public final boolean hasTypedLinks() {
    	return hasTypedLinks;
    }
    
    public final boolean isHeading() {
    	return hasHeading;
    }
    
	/**
	 * Returns the annotation of the first annotated row, or null.
	 */
	public final LinkType getFirstLinkType() {
		if (hasTypedLinks) {
		     for (DocElement elem : rows) {
		         LinkType annotation = elem.getAnnotation();
		         if (annotation != null) {
		             return annotation;
		        }
		     }
		}
		return null;
	}
    
	/**
	 * Annotations are compared by identity.
	 */
	public final boolean hasLinkType(LinkType num) {
		if (hasTypedLinks) {
		     for (DocElement elem : rows) {
		         if (elem.getAnnotation() == num) {
		             return true;
		        }
		    }
		}
		return false;
	}
	
	/**
	 * Builds a one-row anchored layout for an inserted element; no model checks run, so the change
	 * kind stays UNCHANGED and the record length stays zero.
	 */
	public DocumentLayout (DocElement elem) {
        dirty = true;
        simple = true;
        anchored = true;
        this.rows = new DocElement[1];       
        this.rows[0] = elem;
        updateFlags(elem);
	}

	public final boolean isAnchored() {
		return anchored;
	}

	/**
	 * An inserted row (an embedded item or a note): it offers no embedding of its own, and a click
	 * on its reverse link opens the linked document.
	 */
	public final boolean isEmbedded() {
		return anchored && !isEmbedPart();
	}

	/** A record row of an embedded document: it carries the validity icon link. */
	public final boolean isEmbedPart() {
		return anchored && activeTypes.contains(LinkType.REV_TEXT_ICON_LINK);
	}

	/** An embedded item's own row; notes (type 61) do not count. */
	public final boolean isFlagged() {
		return isEmbedded() && rows[0].getType() != 61;
	}

	/** True when a row of the layout carries a link of the type. */
	public final boolean hasLinkFor(LinkType linkType) {
		for (DocElement elem : rows) {
			if (elem.hasLinkOfType(linkType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * linkedTypes is created on first use, so null means no type is linked.
	 */
	public final boolean isLinkedTo(LinkType linkType) {
		return linkedTypes != null && linkedTypes.contains(linkType);
	}

	/** The related items were inserted as embedded rows: the icon shows the enabled state. */
	public final void setEmbeddedType(LinkType linkType) {
		addLinkedType(linkType);
		enableType(linkType);
	}

	/** The related items were inserted as a list of titles: the icon stays shown. */
	public final void setOutlineType(LinkType linkType) {
		addLinkedType(linkType);
		pinType(linkType);
	}

	public final void setAlternateType(LinkType linkType) {
		if (alternateTypes == null) {
			alternateTypes = new HashSet();
		}
		alternateTypes.add(linkType);
	}

	private void addLinkedType(LinkType linkType) {
		if (linkedTypes == null) {
			linkedTypes = new HashSet();
		}
		linkedTypes.add(linkType);
	}

	/** The inserted items of the type were removed again. */
	public final void updateLinkType(LinkType linkType) {
		if (linkedTypes != null) {
			linkedTypes.remove(linkType);
		}
		if (alternateTypes != null) {
			alternateTypes.remove(linkType);
		}
	}

	/**
	 * The icon of the type goes back to its plain state (neither enabled nor pinned) and the
	 * layout is drawn again.
	 */
	public final void refreshLinkType(LinkType linkType) {
		if (enabledTypes != null) {
			enabledTypes.remove(linkType);
		}
		if (pinnedTypes != null) {
			pinnedTypes.remove(linkType);
		}
		dirty = true;
	}

	public final void setMeasured(boolean measured) {
		this.measured = measured;
	}

	public final void setImageHidden(boolean imageHidden) {
		this.imageHidden = imageHidden;
	}

	/** A saved note read back with the document (RowLayouter.refresh): the mark setNoted sets. */
	public final void setAnnotated(boolean annotated) {
		this.noted = annotated;
	}

	/** Set on the last record row of an embedded item when another item follows. */
	public final void setContinued(boolean continued) {
		this.continued = continued;
	}

	/** A continued row keeps a 10 px gap below it before the next embedded item. */
	public final boolean isContinued() {
		return continued;
	}

	/**
	 * Returns the layout's own list; null when there are none.
	 */
	public final Collection getComments() {
		return comments;
	} 
	
	public final boolean isEnabledType(LinkType linkType) {
		if (enabledTypes != null && enabledTypes.contains(linkType)) {
			return true;
		}
		return false;
	}
	
	public final boolean isPinnedType(LinkType linkType) {
		if (pinnedTypes != null && pinnedTypes.contains(linkType)) {
			return true;
		}
		return false;
	}
	
	public final void enableType(LinkType linkType) {
		if (enabledTypes == null) {
			enabledTypes = new HashSet(DocumentLayout.REVERSE_LINK_INFO.size());
		}
		enabledTypes.add(linkType);
		if (suppressedTypes != null) {
			suppressedTypes.remove(linkType);
		}
		if (pinnedTypes != null) {
			pinnedTypes.remove(linkType);
		}
	}
	
	/**
	 * Suppressing clears both other states, so setSymbolIcon falls back to the normal image.
	 */
	public final void suppressType(LinkType linkType) {
		if (enabledTypes != null) {
			enabledTypes.remove(linkType);
		}
		if (pinnedTypes != null) {
			pinnedTypes.remove(linkType);
		}
		if (suppressedTypes == null) {
			suppressedTypes = new HashSet(DocumentLayout.REVERSE_LINK_INFO.size());
		}
		suppressedTypes.add(linkType);
	}
	
	/**
	 * Pinning keeps an enabled state; setSymbolIcon checks enabled first.
	 */
	public final void pinType(LinkType linkType) {
		if (pinnedTypes == null) {
			pinnedTypes = new HashSet(DocumentLayout.REVERSE_LINK_INFO.size());
		}
		pinnedTypes.add(linkType);
		if (suppressedTypes != null) {
			suppressedTypes.remove(linkType);
		}
	}	
	
	/**
	 * An empty vector stores null rather than an empty array.
	 */
	public final void setLinkSpans(Vector spans) {
		linkSpans = spans.size() > 0 ? (LinkSpan[]) spans.toArray(new LinkSpan[spans.size()]) : null ;
	} 

	/**
	 * The link spans of the layout without (without = true) or only with the span placed at the
	 * given start index and offset, e.g. the note icon that addNote put at 20 and the row width.
	 */
	public static Vector copyWithSpan(DocumentLayout layout, int startIndex, int startOffset, boolean without) {
		Vector spans = new Vector();
		if (layout.linkSpans != null) {
			for (LinkSpan span : layout.linkSpans) {
				boolean at = span.getStartIndex() == startIndex && span.getStartOffset() == startOffset;
				if (at != without) {
					spans.add(span);
				}
			}
		}
		return spans;
	}
	
	/**
	 * Drops every span whose link is the given one, compared by identity. linkSpans must be
	 * non-null; removing the only span leaves null, other cases leave an array, possibly empty.
	 */
	public final void removeLinks(Link s) {
		if (linkSpans.length == 1 && linkSpans[0].getLink() == s) {
			linkSpans = null;
			return;
		}
		List temp = new ArrayList();
		for (LinkSpan span : linkSpans) {
			if (span.getLink() != s) {
				temp.add(span);
			}
		}
		linkSpans = (LinkSpan[]) temp.toArray(new LinkSpan[]{});
	}
	
	/**
	 * Appends by copying into an array one longer; null becomes a one-element array.
	 */
	public final void addLinkSpan(LinkSpan s) {
		if (linkSpans != null) {
			int length = linkSpans.length;
			LinkSpan[] temp = new LinkSpan[length + 1];
			System.arraycopy(linkSpans, 0, temp, 0, length);
			temp[length] = s;
			linkSpans = temp;
		} else {
			linkSpans = new LinkSpan[]{ s };
		}
	}

	/**
	 * Returns the marker rows whose marks lie in the text from start on, stopping once past end
	 * (-1 means the whole text). Marks are numbered in text order and the n-th mark is paired with
	 * the n-th type 40 row. Example: marks at text positions 1 and 5 with start 3 record only
	 * ordinal 1, so the result holds the second marker row. Returns null when no mark qualifies;
	 * icon code characters are not counted.
	 */
	public final DocElement [] getRowsBetween(int start, int end) {
		String pattern = getText(false); 
		int [] checkPoints = new int[10];
		if (end == -1) {
			end = pattern.length();
		}
		int length = pattern.length();
		int currentPoint = 0;
		int matchedCount = 0;
		for (int i = 0; i < length; i++) {
			if (MARKS.indexOf(pattern.charAt(i)) >= 0) {
				if (i >= start) {
					checkPoints[currentPoint] = matchedCount;
					currentPoint++;
				}
				matchedCount++;
			}
			if (i > end) {
				break;
			}
		}		
		if (currentPoint <= 0) {
			return null;
		}
		DocElement[] result = new DocElement[currentPoint];
		int len = rows.length;
		int j = 0;
		int filled = 0;
		for (int i = 0; i < len; i++) {
			if (rows[i].getType() == 40) {
				if (containsValue(checkPoints, j++, currentPoint)) {
					result[filled] = rows[i];
					filled++;										
				}
			}
		}
		return result;
	}
	
	/**
	 * Linear search in the first length entries only; the rest of the array is ignored.
	 */
	private static boolean containsValue(int [] checkPoints, int value, int length) {
		for (int i = 0; i < length; i++) {
			if (checkPoints[i] == value) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A marker inserted at startPosition moves later text one place right, so links starting there
	 * or after get their level raised by one.
	 */
	private static void shiftLinks(Vector links, int startPosition) {
		for (Iterator it = links.iterator(); it.hasNext();) {
			Link link = (Link) it.next();
			if (link.getStart() >= startPosition) {
				link.setLevel(link.getLevel() + 1);		
			}
		}
	}
	
    /**
     * Collects the links of all rows, each with its level set to the row's start in getText(false)
     * plus the markers before it, so rangeOf can place it. Adds footnote links for marker rows,
     * the heaviest qualifying normal link per start position, reverse and other kept kinds, stored
     * diff highlights and, with a reference, search hits.
     */
    public final Link[] getLinks(DocumentModel reference) {

		Vector result = new Vector(10, 10);
		Map docEntries = reference != null ?  reference.getDocumentEntries() :  null;
		Map flatEntries = reference != null ?  reference.getFlatResults() :  null;
		// Only results that do not depend on the reference's search maps are cached.
		boolean saveAfterMapping = (reference != null) && (docEntries != null || flatEntries != null) ? false :  true;
		if (saveAfterMapping && cachedLinks != null) {
			return cachedLinks;
		}

        int previous = 0;
        int length = 0;
        int relativePosition = 0;
        int base = 0;
        int counter = 0;
        
		int rowCount;		
		// A block that is a single marker row gets no footnote link.
		boolean increment = ((rowCount = this.rows.length) <= 1 && rows[0].getType() == 40) 
																? false: true;
		short cutPoint = Short.MIN_VALUE;
		YearRange cursor = null;
		boolean showAlive = false;
		// Without a current, unflagged cursor cutPoint stays Short.MIN_VALUE, so only links
		// weighing at most that pass the filter below. The cursor comes from the first cursor for
		// alternate models, but the cut point always comes from the current range.
		if (reference != null && (cursor = (reference.isAlternate() ? reference.getCursors()[0]: reference.getCurrent() ))!= null 
				&& !cursor.isFlagged()) {
			cutPoint = reference.getCurrent().getFrom();	
		}
		Map people = new HashMap();
		for (int i = 0; i < rowCount; i++) {
			DocElement elem = this.rows[i];
			if (increment && elem.getType() == 40) {
				// Footnote markers become one-character links.
				Link footnoteRef = new Link();
				footnoteRef.setDocument(elem);
				footnoteRef.setStart((short) (previous + 1 + counter));
				// A marker placed by level goes at that level plus the markers already counted,
				// and links from that point on shift right; unleveled markers sit right after the
				// previous row's text.
				if (elem.getLevel() != 0) {
					footnoteRef.setStart((short) (elem.getLevel() + counter));
					shiftLinks(result, footnoteRef.getStart());
				}
				footnoteRef.setLength((short) 1);
				footnoteRef.setType(LinkType.FOOTNOTE);
				result.add(footnoteRef);
				counter++;
			} else {
				// base is the row's start without markers, previous the running end: rows of
				// length 5 then 3 give previous 5, then 5 + 3 + 1 = 9, so a following marker
				// starts at 10 plus the markers already counted.
				if (i > 0) {
					base += length + 1;				
				}				
				if (elem.getText() != null) {
					length = elem.getText().length();
				}
				if (showAlive) {
					relativePosition = 1;
				}
				previous += length + relativePosition; 
				showAlive = true;

				Link headLink = elem.getSpans();				
				int benchmark = base + counter;
				// people maps a start position to the heaviest link seen there for this row; it is
				// cleared for each row.
				people.clear();
				while (headLink  != null) {
					LinkType type = headLink.getType();
					if (type == LinkType.NORMAL_LINK || type == LinkType.CHANGEMONITOR_LINK || type == LinkType.DECISION_EXTRACT_LINK) {
						// Only the heaviest link per start position is kept.
						if (headLink.getWeight() <= cutPoint) {
							int key = headLink.getStart();
							Link link = (Link) people.get(key);
  		                    if (link == null || link.getWeight() < headLink.getWeight()) {
		  		    			headLink.setLevel(benchmark);
								people.put(key, headLink);
  		                    } 
                        } 	
					} else {
						// Reverse, unit, external and the two named kinds are kept as they are,
						// with the row position as level.
						if (REVERSE_LINK_INFO.containsKey(type) 
							||	type == LinkType.EGYSEGES_SZERK_DOC_LINK 
							|| type == LinkType.EGYSEGESKOMM_SZERK_LINK 
							|| type == LinkType.EXTERNAL_HTML
							|| type == LinkType.UNIT_LINK) {
		  					headLink.setLevel(benchmark);
							result.add(headLink);
						} 
					}
					headLink = headLink.getParent();
				}		
				result.addAll(people.values());
				if (reference != null) {
                    if (docEntries != null) {
                    	Match dif = (Match) docEntries.get(elem);
                    	result.addAll(matchLinks(dif, LinkType.HIGHLIGHT_HITS_DOCUMENT));
                    }
                    if (rowHighlights != null && rowHighlights.get(elem) != null) {
                    	// Diff highlights go to the front of the whole result, ahead of earlier
                    	// rows' links.
                    	result.addAll(0, (Collection) rowHighlights.get(elem));
                    }
                    if (flatEntries != null && flatEntries.containsKey(elem)) {
                    	List values = (List) flatEntries.get(elem);
                    	for (Iterator it =  values.iterator(); it.hasNext();) {
                    		Match dif = (Match) it.next();
                    		result.addAll(matchLinks(dif, LinkType.HIGHLIGHT_HITS_SEARCH_RESULT));
                    	}                    		
                    }
				}
			}
		}
        if (saveAfterMapping) {
        	cachedLinks =  (Link[]) result.toArray(new Link[result.size()]);
			return cachedLinks;
		}
		return (Link[]) result.toArray(new Link[result.size()]);
	}	
    
    /**
     * Turns a match's link chain into highlight links of the given type, setting each level to the
     * record length; rangeOf subtracts that length again for these types, so a hit at start s on a
     * line starting at p lands at s - 1 - p. The chain's Link objects themselves are changed. A
     * null match gives an empty list.
     */
    private List matchLinks(Match dif, LinkType type) {
		if (dif == null) {
			return Collections.emptyList();
		}
		List temp = new ArrayList();
		for (Link s = dif.getChain(); s != null; s = s.getParent()) {
			s.setLevel(flags);
			s.setType(type);
			temp.add(s);
		}
		return temp;
	}   
    
	public final boolean containsNumber(DocElement elem) {
		return containsNumber(elem.getSszCode());	
	}

	public final boolean containsNumber(int num) {
		for (int i = 0, n = rows.length; i < n; i++) {
			if (rows[i].getSszCode() == num) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Finds the link under a point. Unless raw, y is made relative to the block by subtracting its
	 * offset. Spans are tested in order with inclusive start and exclusive end, and the first hit
	 * wins; null when none.
	 */
	public static Link linkAt(DocumentLayout layout, int x, int y, boolean raw) {
		y -= !raw ?  layout.offset :  0;
		LinkSpan[] spans = layout.linkSpans;
		if (spans != null) {
			for (LinkSpan span : spans) {
				if (span.getStartOffset() <= y && y < span.getEndOffset()
						&& (span.getStartIndex() <= x) && x < span.getEndIndex()) {
					return span.getLink();
				}
			}
		}
		return null;
	}	
	
	private String extractText(boolean part, int [] indices) {
	     if (rows[0].getType() == 37) {
	    	 StringBuilder buf = new StringBuilder(); 
	    	 TableElement table = null;
	         if ((table = rows[0].getTable()) == null) {
				buf.append("---------------------------------------------------------------------------------------------------------------\r\n");
				buf.append("--- T\u00e1bl\u00e1zat --------------------------------------------------------------------------------------------------\r\n");
				buf.append("--- A Be\u00e1ll\u00edt\u00e1sok/N\u00e9zet men\u00fcpontban kattintsa be a t\u00e1bl\u00e1zatok let\u00f6lt\u00e9se kapcsol\u00f3t a t\u00e1bl\u00e1zat megjelen\u00e9shez! ---\r\n");
				buf.append("---------------------------------------------------------------------------------------------------------------\r\n");
	         } else {
		    	 for (int i=0; i < table.getTables().length; i++) {
		    		 int rowCount = table.getTables()[i].getRows();
		    		 int colCount = table.getTables()[i].getColumns();
		    		 for (int j = 0; j < rowCount; j++) {
		    			 if (TableElement.isRowIncluded(indices, j, i)) {
		    				 for (int k = 0; k < colCount; k++) {
		    					 if (table.getTables()[i].getCells()[j][k] != null && table.getTables()[i].getCells()[j][k].getText() != null) {
		    						 buf.append(table.getTables()[i].getCells()[j][k].getText());
		    					 }
			    				 buf.append("\r\n");
		    				 }		    					 
		    			 }		    			 
		    		 }
		    	 }
	         }
	         return buf.toString();        	 
	     }
		 if (part) {
		     return getText(false).substring(indices[0], indices[1]);
		 } 
	     return getText(false);
	}  
			
  	/**
  	 * Builds the block's text. A lone marker row gives its own text, prefixed in plain mode by the
  	 * standard mark (and "--- " when inserted). An annotated first row gives its text, or one
  	 * space when null. Otherwise rows are joined with single spaces, marker rows becoming mark
  	 * characters, and in non-plain mode each active icon's code follows after a space. getLinks
  	 * offsets, rowStarts and createRow all rely on this text.
  	 */
  	public final String getText(boolean plain) {
		if (rows.length == 1 && rows[0].getType() == 40) {
			if (plain) {
				if (rows[0].getChangeState() == RowChange.INSERTED)  {
					return "--- " + MARK_STANDARD + " " + rows[0].getText();
				} 
				return MARK_STANDARD + " " + rows[0].getText();
			} 
			return rows[0].getText();
		}
		if (rows[0].getAnnotation() == null) {
			StringBuilder strBuf = new StringBuilder();
			int wi = 0; 
			for (int i = 0, n = rows.length; i < n; i++) {
				DocElement elem = rows[i];
				if (elem.getType() != 40) {
					String text = elem.getText();
					if (plain) {
						// In plain mode, first-index rows are cut at the start of each precedent
						// link in their chain, never beyond the text.
						if (elem.getIndex() == 1 || elem.getIndex() == UNSET_INDEX) {
                            for (Link headSpan = elem.getSpans(); headSpan != null; 
                            	headSpan = headSpan.getParent()) {
                                LinkType type = headSpan.getType();
                                if (type == LinkType.CHANGEMONITOR_LINK || type == LinkType.DECISION_EXTRACT_LINK) {
    								text = text.substring(0, Math.min(text.length(), headSpan.getStart()));
                                }
                            } 							
						}
					}
					strBuf.append(text);
				} else {
					// The change state picks the mark first; only unchanged rows use the element
					// state. EXTERNAL_DATA gives 32, a plain space.
					int mark = MARK_STANDARD;
					if (elem.getChangeState() != RowChange.UNCHANGED) {
						switch (elem.getChangeState()) {
							case INSERTED: mark = MARK_NEW;
								break;
							case DELETED: mark = MARK_OLD;
								break;
							case EXTERNAL_DATA: mark = 32;
								break;								
							default:
								break;
						}
					} else {
						switch (elem.getState()) {
							case REPEALED:
							case TITLE12_REPEALED:
								mark = MARK_REPEALED;
								break;
							case GENERATED: 
								mark = MARK_GENERATED;
								break;
							case GENERATED_REPEALED: 
								mark = MARK_GENERATED_REPEALED;
								break;
							case MISSING_PLACEHOLDER: 
								mark = MARK_MISSING;
								break;
							case MISSING_PLACEHOLDER_REPEALED: 
								mark = MARK_MISSING_REPEALED;
								break;								
							default:
								break;
						}
					}
					// A leveled mark is inserted at level + wi - 1, wi counting the marks already
					// inserted, since each moves later text one place. Row "abcdef" with marks at
					// levels 3 and 5 gives insert points 2 and 5, so the marks land before the
					// original c and e. A level past the text end puts the mark at the end and
					// rewrites the element's level to match, so getText can change row levels.
					if (elem.getLevel() == 0) {
						strBuf.append((char) mark);
					} else {
						int insertAt = elem.getLevel() + wi - 1;
						if (insertAt > strBuf.length()) {
							elem.setLevel((short) (strBuf.length() - wi + 1));
							strBuf.insert(strBuf.length(), (char) mark);
						} else {
							try {
								strBuf.insert(insertAt, (char) mark);
							} catch(Exception any) { 
								elem.setLevel((short) (strBuf.length() - wi + 1));
								strBuf.insert(strBuf.length(), (char) mark); 
							}
						}
						wi++;
					}
				}
			    // No space goes before a marker row, so a mark follows its text directly.
			    if (i != rows.length - 1 && rows[i + 1].getType() != 40) {
					strBuf.append((char) 0x20);
				}
			}
			// Icon codes follow in ALL_LINK_INFO order; createRow draws them as images and
			// collectDecorations makes them clickable.
			if (!plain) {
				for (Iterator it = ALL_LINK_INFO.keySet().iterator(); it.hasNext();) {
					LinkType t = (LinkType) it.next();
					if (activeTypes.contains(t)) {
						appendLabel(t, strBuf); 
					};
				}						
			}
			return replaceSymbols(strBuf.toString());
		} else {
		    if (rows[0].getText() == null) {
		    	return " ";
		    }
			return rows[0].getText();
		}
	}

  	
  	/**
  	 * Computes click spans for the active icons at the end of a block. rightMargins holds one
  	 * width per line, the last for the last line; icons are placed right to left from that margin
  	 * plus leftMargin, each ending gap pixels before the previous. Example: leftMargin 10, last
  	 * margin 120, gap 4, widths 20 then 16 give x ranges 110 to 130 and 90 to 106. rightMargins
  	 * must not be empty, and each active special type needs an entry in linkOverrides.
  	 */
  	public final Collection collectDecorations(int y, int topInset, int rowHeight, int leftMargin, List rightMargins, int gap, int shift) {		
		int size = activeTypes.size();
		List result = new ArrayList(size);
		if (size > 0) {
			int lastPosition = rightMargins.size() - 1;
			int barrier = ((Integer) rightMargins.get(lastPosition)).intValue() + leftMargin;
			int rowCount = y;
			List resultPart = new ArrayList();
			List types = new ArrayList(ALL_LINK_INFO.keySet());
			// Icons are laid out from right to left, wrapping to the previous row when space runs out.
			for (int j = types.size() - 1; j >= 0; j--) {
				LinkType type = (LinkType) types.get(j);
				if (activeTypes.contains(type)) {
					ImageSet sr = (ImageSet) ALL_LINK_INFO.get(type);
					int w = sr.getCellWidth();
					int startIndex = barrier - w; 
					resultPart.add(new LinkSpan(startIndex, rowCount, startIndex + w, rowCount + rowHeight - topInset, 
							REVERSE_LINK_INFO.containsKey(type) ? sr.getOwner() : 
								(Link) ((Pair) (linkOverrides.get(type))).getFirst()));
					barrier = startIndex - gap;
					// The icon that crossed the margin stays in the finished row; the first row
					// has none before it and keeps its icons.
					if (barrier <= leftMargin && lastPosition > 0) {
						barrier = ((Integer) rightMargins.get(--lastPosition)).intValue() + leftMargin;
						rowCount -= rowHeight;
						result.addAll(resultPart);
						resultPart.clear();				
					} 
				}
			}
			// shift moves only the icons still collected on the row reached last.
			if (shift > 0) {
				for (Iterator it = resultPart.iterator(); it.hasNext();) {
					LinkSpan span = (LinkSpan) it.next();
					result.add(new LinkSpan(span.getStartIndex() + shift, span.getStartOffset(), 
						span.getEndIndex() + shift, span.getEndOffset(), span.getLink()));
				}
			} else {
				result.addAll(resultPart);
			}
		}
		return result;
	}
  	
  	/**
  	 * Returns the cell width of the icon whose code is sign, or 0 when sign is no icon code.
  	 */
  	public static int getCodeFor(char sign) {
		for (Iterator it = ALL_LINK_INFO.entrySet().iterator(); it.hasNext();) {
			Entry entry = (Entry) it.next();
			ImageSet sr = (ImageSet) entry.getValue();
			if (sr.getCode() == sign) {
				return sr.getCellWidth();
			}
		}
		return 0;
	}
	
  	/**
  	 * All icon code characters in ALL_LINK_INFO order; createRow tests characters against this
  	 * together with MARKS.
  	 */
  	public static String getCharLinks() {
        StringBuilder strBuf = new StringBuilder();
		for (Iterator it = ALL_LINK_INFO.values().iterator(); it.hasNext();) {
			ImageSet sr = (ImageSet) it.next();
			strBuf.append(sr.getCode());
		}
		return strBuf.toString();
	}
	
  	private void addHighlight(LinkType linkType, Link link) {
  		addHighlight(linkType, link, null);
  	}
  	  	  	
  	/**
  	 * Activates a special icon once: the first call per type stores its link and labels and hides
  	 * the last row; later calls and non-special types change nothing.
  	 */
  	public final void addHighlight(LinkType linkType, Link link, String [] labels) {
  		if (DocumentLayout.SPECIAL_LINK_INFO.containsKey(linkType)) {
  			if (!activeTypes.contains(linkType)) {
  				activeTypes.add(linkType);
  				linkOverrides.put(linkType, new Pair(link, labels));
  				rows[rows.length - 1].setHidden(true);
  			}
  		}
  	}
  	
  	/**
  	 * Override labels win when set, otherwise the ImageSet defaults; null for non-special types.
  	 */
  	public final String [] getHighlightLabels(LinkType linkType) {
  		if (DocumentLayout.SPECIAL_LINK_INFO.containsKey(linkType)) {
  			if (linkOverrides.containsKey(linkType)) {
  				String [] labelSet = ((String []) ((Pair) linkOverrides.get(linkType)).getSecond());
  				if (labelSet != null) {
  					return labelSet;
  				}
  			}
  			return ((ImageSet) DocumentLayout.SPECIAL_LINK_INFO.get(linkType)).getLabels();
  		}
  		return null;
  	}
  	
  	/**
  	 * Replaces the character at i with the image of the icon whose code is sign. Special icons
  	 * always use the normal image. An enabled reverse icon uses the over image for
  	 * REVERSE_LINK_TYPES and the inactive image otherwise; a reverse icon that is not enabled uses
  	 * the over image when pinned, or when not suppressed, visible in the project, present as a
  	 * forward or back link of the loaded document and not skipped for this layout. Needs an active
  	 * document with a loader.
  	 */
  	private void setSymbolIcon(char sign, int i, AttributedString attStr) {
      MainWindow desktop = AppStart.getSession();
      DocumentLoader loader = desktop.getActiveDocument().getDocLoader();
      for (Iterator it = ALL_LINK_INFO.entrySet().iterator(); it.hasNext();) {
          Entry entry = (Entry) it.next();
          ImageSet sr = (ImageSet) entry.getValue();
          if (sign == sr.getCode()) {
              BufferedImage replacement = sr.normalImage;
              LinkType type = (LinkType) entry.getKey();
              if (REVERSE_LINK_INFO.containsKey(type)) {
                  if (enabledTypes != null && enabledTypes.contains(type)) {
                      replacement = DocumentLayout.REVERSE_LINK_TYPES.contains(type) 
                              ? sr.overImage : sr.inactiveImage;                        
                  } else if (pinnedTypes != null && pinnedTypes.contains(type) || 
                          (suppressedTypes == null || !suppressedTypes.contains(type))
                          && desktop.getSession().getProject().isLinkVisible(type)
                          && (loader.getDocument().hasForwardLink(type) || loader.getDocument().hasBackLink(type))
                          && !loader.isSkippedLink(type, this)) {
                      replacement = sr.overImage; 
                  }
              } 
              attStr.addAttribute(TextAttribute.CHAR_REPLACEMENT, new ImageGraphicAttribute(replacement, -1), i, i + 1);
              return;
          }
      }		 
  	}
  	
    /**
     * Adds a space and the type's code character; the type must be in ALL_LINK_INFO.
     */
    private static void appendLabel(LinkType linkType, StringBuilder strBuf) {
        strBuf.append(" ");
        strBuf.append(((ImageSet) ALL_LINK_INFO.get(linkType)).getCode());		
    } 
    
  	/**
  	 * True when more types are active than have overrides. Overrides exist only for special types,
  	 * so three active types with one override give true, and the search icon alone with its
  	 * override gives false.
  	 */
  	public final boolean hasUnoverriddenTypes() {
  		if ((activeTypes.size() - linkOverrides.size()) > 0) {
  			return true;
  		}
  		return false;
  	}
  	
  	public final boolean hasActiveTypes() {
  		if (!activeTypes.isEmpty()) {
  			return true;
  		}
  		return false;
  	}
	
	/**
	 * Like getText(false) without icons and without leveled marks: only level-0 marker rows add
	 * the standard mark, and precedent cuts do not apply.
	 */
	public final String getPlainText() {
		if (rows.length == 1 && rows[0].getType() == 40) {
			return rows[0].getText();
		}
		if (rows[0].getAnnotation() == null) {
			StringBuilder strBuf = new StringBuilder(1000);
			for (int i = 0, n = rows.length; i < n; i++) {
				DocElement elem = rows[i];
				if (elem.getType() != 40) {
					strBuf.append(elem.getText());
				} else {
					if (elem.getLevel() == 0) {
						strBuf.append(MARK_STANDARD);
					}
				}
			    if (i != rows.length - 1 && rows[i + 1].getType() != 40) {
			    	strBuf.append((char) 0x20);
				}
			}
			return replaceSymbols(strBuf.toString());
		} else {
			if (rows[0].getText() == null) {
				return " ";
			}
			return rows[0].getText();
		}
	}

	/**
	 * Builds the TextRow for line index of the block. Table (37), 67 and image (38) rows return
	 * one-piece rows; other blocks slice getText(plain) by rowStarts and style the slice. plain
	 * gives the printing variant, with fonts shifted by 22 and no links or icons. Returns null
	 * when rowOffsets is unset or index lies outside it, and a blank row when lineCount is 0.
	 */
	public final TextRow createRow(int index, FontRenderContext frc, 
			DocumentModel reference, boolean plain, boolean skipLinks) {
		DocumentFrame view = null;
		DocumentViewPanel panel = null;
		if (reference != null) {
			view = reference.getView();
			panel = reference.getDocumentView();
		}	
		// this.flags, the record length, is shadowed here by the TextRow bit flags.
		short flags = 0;
		boolean overflow = false;
		if (rowOffsets == null || rowOffsets.length <= index || index < 0) {
			return null;
		}
		int xOffset = rowOffsets[index] + offset;
		DocElement elem = rows[0];
		byte type;
		// The selection comes from the view's page controller, or from the panel's view, and is
		// handed to the table. Outside plain mode the table is shown when full text is visible and
		// the row is VISIBLE, or when full text is hidden and a table exists; otherwise a
		// placeholder image is used, dirty is set and the numbering state records the case.
		if ((type = elem.getType()) == 37) {			 
			int [] locations = null;
			if (reference != null) {
				if (view != null) {
					locations = view.getPageController().getSelection().computeHighlights(this);
				} else if (panel != null) {
					locations = panel.getView().getSelection().computeHighlights(this);					
				}
			}
			Object image = null;
			if (!plain && AppStart.getSession().getSession().getProject().isFullTextVisible(false) && elem.getNumbering() == ComponentState.VISIBLE) {
				image = elem.getTable();
				elem.getTable().setSelection(locations);
			} else {
				if (!plain && !AppStart.getSession().getSession().getProject().isFullTextVisible(false)) {
					image = elem.getTable();
					if (elem.getTable() == null) {
						image = UiResources.getImage("dp2.jpg");
						dirty = true;
						elem.setNumbering(ComponentState.NOT_READY);
					} else {
						elem.getTable().setSelection(locations);
						elem.setNumbering(ComponentState.DISABLED);
					}					
				} else {
					image = UiResources.getImage("dp4.png");
					dirty = true;
					elem.setNumbering(ComponentState.DISABLED);					
				}
			}
            if (hasFootnoteRef) {
                flags = 4;
            }
            // Flag 0x40 marks a block whose second row is a marker.
            if (rows.length > 1 && rows[1].getType() == 40) {
            	flags |= 0x40;       	
            }
            if (image instanceof BufferedImage) {
                return new TextRow((BufferedImage) image, xOffset, (byte) 1, flags); 
            } 
            return new TextRow((TableElement) image, xOffset, (byte) 1, flags); 
        } else if (rows[0].getType() == 67) {
        	return new TextRow((byte) 67, xOffset, (byte) 1, (short) 0);
        } else if (type == 38) {        	
        	int[] locations = null;
			if (reference != null) {
				if (view != null) {
					locations = view.getPageController().getSelection().computeHighlights(this);
				} else if (panel != null) {
					locations = panel.getView().getSelection().computeHighlights(this);					
				}
			}
			// Images are decoded once per element index and cached; a MANUAL_LOADED row is always
			// read again. The stream is reset before each read so it can be decoded more than
			// once. Documents not enabled for the mode, or rows without image data, get
			// placeholder images and set dirty; reference must be non-null on that path.
			BufferedImage bufImg = (BufferedImage) imageCache.get(new Integer(elem.getIndex()));
            try {
                if (bufImg == null  || elem.getNumbering() == ComponentState.MANUAL_LOADED) {
                	if (elem.getNumbering() == ComponentState.MANUAL_LOADED) {
                		elem.getImageData().reset();
                		bufImg = ImageIO.read(elem.getImageData());
                		elem.setNumbering(ComponentState.VISIBLE);
                	} else if (!AppStart.getSession().getSession().getProject().isEnabledForMode(reference.getContext().getDocumentKey())) {
                		bufImg = UiResources.getBufferedImage("dp3.png");
                		dirty = true;
                		elem.setNumbering(ComponentState.DISABLED);
                	} else if (elem.getImageData() == null) {
                		bufImg = UiResources.getBufferedImage("dp1.jpg");
                		dirty = true;
                		elem.setNumbering(ComponentState.NOT_READY);
                	} else {
                		elem.getImageData().reset();
                        bufImg = ImageIO.read(elem.getImageData());
                        elem.setNumbering(ComponentState.VISIBLE);
                        elem.setMarked(false);
                	}
                    imageCache.put(new Integer(elem.getIndex()), bufImg);
                }
            } catch (Exception any) {
            	any.printStackTrace();
            }
            // Invert the image whenever its selection state changes.
			if (isRealImage(bufImg) == true && !dirty && (locations != null) != elem.isMarked()) {
				AppUtils.paintInvertedBackground(bufImg);
				elem.setMarked(!elem.isMarked());
			}
            if (hasFootnoteRef) {
                flags = 4;
            }
            if (rows.length > 1 && rows[1].getType() == 40) {
            	flags |= 0x40;       	
            }
            return new TextRow(bufImg, xOffset, (byte) 1, flags); 
        }       
        String text = "";
        // newline is true for the last line, and later also when the line ends at a newline
        // character.
        boolean newline = index == lineCount - 1;
        byte prev = type;
        int customLevel = elem.getLevel(); 
        // Structural rows above level 7 use the font of one level lower.
        if (AppState.isStructuralType(prev, true) && customLevel > 7) {
        	customLevel--;
        }
        byte intialCount = this.flags;
        if (lineCount == 0) {
        	return new TextRow(new TextLayout(
        			new AttributedString(" ").getIterator(), frc), offset, (byte) 0, (short) 0);
        }
        int start = -1;
        int end = -1;
        if (!newline) {
            end = rowStarts[index + 1] - 1;
            if (index != 0) {
                start = rowStarts[index];
            } else {
                start = 0;
            } 
        } else {
            if (index != 0) {
                start = rowStarts[index];
            } else {
                start = 0;
            }
        }
        boolean hasAnnotation = elem.getAnnotation() != null;
		Font fnt = null;
        if (type == 45) {
			fnt = RowLayouter.fontFor(elem.getSubtype(), plain);
        }
        // Paragraph-level flags go on the first line only.
        if (start == 0) {
        	if (hasFootnoteRef) {
        		flags = 4;
        	}
        	if (hasReference) {
        		flags |= 0x10;
        	}	
        	if (hasSection) {
        		flags |= 0x80;
        	}	
        	if (hasTitle) {
        		flags |= 0x100;       		
        	}
        	// flagValues needs at least three entries here.
        	if (this.flagValues != null) {
        		flags |= ((this.flagValues[0] != 0) ? 1024: 0) | 
        						((flagValues[1] != 0) ?  2048: 0) |
								((flagValues[2] != 0) ?  4096: 0);
        	}				
        }
		if (type == 61) {
			flags |= 0x20;
		}
		// Annotated rows without a reference get flag 8.
		if (hasAnnotation && (elem.getReference() == null)) {
			flags |= 8;
		}
        AttributedString astr = null;
        try {
			// An exception while slicing leaves text empty, which then becomes one space.
			String full = this.getText(plain);
			if (end == -1) {
				text = full.substring(start);
			} else {
				text = full.substring(start, end);
				if (full.charAt(end) == (char) 0x0A) {
					newline = true;
				}
			}
        } catch (Exception any) {
        	any.printStackTrace();
        }
        if (text.compareTo("") == 0 || text == null) {
			text = " ";
		}
        // Marks become spaces rather than being removed, so character positions stay aligned with
        // rowStarts and link offsets.
        if (plain && !SettingsFrame.isPrintFootnotes()) {
            text = text.replace('\u00A1', ' ');
            text = text.replace('\u02C6', ' ');     	
            text = text.replace(MARK_STANDARD, ' ');
            text = text.replace(MARK_REPEALED, ' ');
            text = text.replace(MARK_GENERATED, ' ');
            text = text.replace(MARK_GENERATED_REPEALED, ' ');
            text = text.replace(MARK_MISSING, ' ');
            text = text.replace(MARK_MISSING_REPEALED, ' ');
            }
        astr = new AttributedString(text);
        
        if (type == 61) {
        	astr.addAttribute(TextAttribute.FOREGROUND, UiResources.getColor("noteForeground"));
        }
        if (type == 1) {
        	astr.addAttribute(TextAttribute.FOREGROUND, UiResources.getColor("title1"));
        }          
        
        if (!plain) {
            // Link colours for this line; rangeOf clips each link to the slice.
            applyStyles(astr, start, getLinks(reference));
        }
		
		byte alignmentValue = TextRow.alignmentOf(prev, newline, elem.getSubtype());
        byte fontIndex = RowLayouter.fontIndex(prev, customLevel, hasAnnotation, true);   	
        // Plain output raises the font index by 22, matching the record fonts 18 on screen and 40
        // in plain below.
        if (plain) {
        	fontIndex += 22;
        } 
        
        if (fnt == null) {
        	if (fontIndex == -3) {
        		fontIndex = 1;
        	}
			fnt = UiResources.getAllFonts()[fontIndex];
			if (elem.getReference() != null) {
				fnt = fnt.deriveFont(elem.getReference().getFontStyle());
			}			
            astr.addAttribute(TextAttribute.FONT, fnt);
        } else {
            astr.addAttribute(TextAttribute.FONT, fnt);
			// charIndexAt treats alignment 4 as justified; the last line of a paragraph gets 1
			// instead.
			if ((alignmentValue = RowLayouter.alignOf(elem.getSubtype())) == 4 && newline) {
				alignmentValue = 1;
			}
        }
        
        // The record characters at the start of the first line get their own font; intialCount
        // counts them.
        if (index == 0) {
            if (intialCount != 0) {
				try {
        		if (!plain) {
					astr.addAttribute(TextAttribute.FONT, UiResources.getAllFonts()[18], 0, 
							intialCount);
				} else {
					astr.addAttribute(TextAttribute.FONT, UiResources.getAllFonts()[40], 0, 
							intialCount);
				} 
				} catch (Exception any) {
					any.printStackTrace();
				}     
            }
        }

        // Non-plain lines get, in order, link colours, the row's children formats, the diff
        // colouring and the selection; a later attribute of the same key overrides an earlier one
        // on the same characters.
        if (!plain) {
        	Link [] links = getLinks(reference);
			applyStyles(astr, start, links);
			applyRange(astr, start, end, elem.getChildren(), reference);
			applyRange(astr, start, end, diffRows(), reference);			
		// Precedent links on first-index rows are painted white on the precedent background,
		// change-monitor links also in font 21; charIndexAt passes skipLinks to leave them out.
		if (!skipLinks && (rows[0].getIndex() == 1 || rows[0].getIndex() == UNSET_INDEX)) {
				for (Link link : links) {	
					if (link.getType() == LinkType.CHANGEMONITOR_LINK || link.getType() == LinkType.DECISION_EXTRACT_LINK) {
						int [] ranges = rangeOf(astr, start, link);	
						if (ranges != null) {
							int startRange = ranges[0];
						    int endRange = ranges[1];
						    astr.addAttribute(TextAttribute.FOREGROUND, Color.WHITE, startRange, endRange);
    						astr.addAttribute(TextAttribute.BACKGROUND, UiResources.getColor("precedentBackground"), startRange, endRange);
    						if (link.getType() == LinkType.CHANGEMONITOR_LINK) {
        						astr.addAttribute(TextAttribute.FONT, UiResources.getAllFonts()[21], startRange, endRange);    								    							
    						}
						}
					}
			    }
			}
		}
        try {
        	int cnt = text.length();
			for (int i = 0; i < cnt; i++) {
				char sign = text.charAt(i);
				// 0x2191, an upward arrow, becomes an image, and 0x2500, a box-drawing line, uses
				// the Dialog font.
				if (sign == 0x2191) {
					 astr.addAttribute(TextAttribute.CHAR_REPLACEMENT, 
					 new ImageGraphicAttribute(UiResources.getImage("dir_up.png"), -1), i, i + 1);
				} else if (sign == 0x2500) {
					astr.addAttribute(TextAttribute.FONT, new Font("Dialog", fnt.getStyle(), fnt.getSize()), i, i + 1);						
				} 
				// Mark and icon code characters are replaced by images on screen; the images of
				// generated and missing marks depend on flag-E mode.
				if (!plain && (MARKS + DocumentLayout.getCharLinks()).indexOf(sign) >= 0) {
					if (sign == MARK_STANDARD) {
				        astr.addAttribute(TextAttribute.CHAR_REPLACEMENT,     
				        new ImageGraphicAttribute(UiResources.getImage("lbj.gif"), -1), i, i + 1);
					} else if (sign == MARK_OLD) {
				        astr.addAttribute(TextAttribute.CHAR_REPLACEMENT,     
				        new ImageGraphicAttribute(UiResources.getImage("oldlbj.gif"), -1), i, i + 1);
					} else if (sign == MARK_NEW) {
				        astr.addAttribute(TextAttribute.CHAR_REPLACEMENT,     
				        new ImageGraphicAttribute(UiResources.getImage("ujlbj.gif"), -1), i, i + 1);
					} else if (sign == MARK_REPEALED) {
				        astr.addAttribute(TextAttribute.CHAR_REPLACEMENT,     
				        new ImageGraphicAttribute(UiResources.getImage("repealedlbj.gif"), -1), i, i + 1);
					} else if (sign == MARK_GENERATED) {
						String image = AppState.isFlagE() ? "lbjgen.gif" : "lbj.gif";
				        astr.addAttribute(TextAttribute.CHAR_REPLACEMENT,     
				        new ImageGraphicAttribute(UiResources.getImage(image), -1), i, i + 1);					
					} else if (sign == MARK_GENERATED_REPEALED) {
						String image = AppState.isFlagE() ? "repealedlbjgen.gif" : "repealedlbj.gif";
				        astr.addAttribute(TextAttribute.CHAR_REPLACEMENT,     
				        new ImageGraphicAttribute(UiResources.getImage(image), -1), i, i + 1);					
					} else if (sign == MARK_MISSING) {
						String image = AppState.isFlagE() ? "lbjmiss.gif" : "lbj.gif";
				        astr.addAttribute(TextAttribute.CHAR_REPLACEMENT,     
				        new ImageGraphicAttribute(UiResources.getImage(image), -1), i, i + 1);					
					} else if (sign == MARK_MISSING_REPEALED) {
						String image = AppState.isFlagE() ? "repealedlbjmiss.gif" : "repealedlbj.gif";
				        astr.addAttribute(TextAttribute.CHAR_REPLACEMENT,     
				        new ImageGraphicAttribute(UiResources.getImage(image), -1), i, i + 1);					
					} else {
						setSymbolIcon(sign, i, astr);
						// Italic is switched off for the icon and the character before it by XOR
						// of the italic bit.
						if (fnt.isItalic()) {
							astr.addAttribute(TextAttribute.FONT, fnt.deriveFont(fnt.getStyle() ^ Font.ITALIC), 
									Math.max(0,i -1), i + 1);
						}
					}
					// A last line holding only an icon is pulled left by the difference between
					// the average line width and the width RowLayouter gives the last row. The row
					// is flagged as an overlay.
					if (newline && (text.length() == 1)) {
						DocElement last = rows[rows.length - 1] ;
	        			int rowWidth = rowOffsets[index]/lineCount;
						xOffset -= (rowWidth - RowLayouter.rowWidthFor(last, newline, rowWidth));
						overflow = true;
					}					
				}
			}
        }  catch (IndexOutOfBoundsException any) {
			any.printStackTrace();
        }
		// Extra links swap each character's colours: its current background, or the row's default,
		// becomes the foreground and the other way round, read character by character so earlier
		// highlights are kept, only inverted.
		if (extraLinks != null) {
			for (Link sl : (Collection<Link>) extraLinks) {
				int[] ranges = rangeOf(astr, start, sl);
				if (ranges != null) {
					int startRange = ranges[0];
					int endRange = ranges[1];
					Color backColor = UiResources.getColor("documentBackground");
					Color foreColor =  UiResources.getColor("documentForeground");
					if (hasSplit) {
						backColor = UiResources.getColor("unifiedRowBackground");							
					} else {
						if (type == 61) {
							backColor = UiResources.getColor("noteBackground");														
						} else {
							if (hasAnnotation && (elem.getReference() == null)) {
								backColor = UiResources.getColor("revLinkBackground");	
							} 
						}
					} 
					// Swap the foreground and background colours of each character in the range.
					for (int i = startRange; i < endRange; i++) {
						Color back = backColor;
						Color fore = foreColor;
						Object value = null;
						try {
							if ((value = astr.getIterator(null, i,
									i + 1).getAttribute(
									TextAttribute.BACKGROUND)) != null
									&& value instanceof Color) {
								back = ((Color) value);
							}
						} catch (Exception any) {
							AppUtils.logException(any);
						}
						try {
							if ((value = astr.getIterator(null, i,
									i + 1).getAttribute(
									TextAttribute.FOREGROUND)) != null
									&& value instanceof Color) {
								fore = ((Color) value);
							}
						} catch (Exception any) {
							AppUtils.logException(any);
						}
						astr.addAttribute(TextAttribute.BACKGROUND, fore,
								i, i + 1);
						astr.addAttribute(TextAttribute.FOREGROUND, back,
								i, i + 1);
					}
				}
			}
		}		
		TextRow r = new TextRow(new TextLayout(astr.getIterator(), frc), lineHeight, xOffset, 
		alignmentValue, flags);
		if (hasSplit) {
			r.setBackground(UiResources.getColor("unifiedRowBackground"));
		}
		r.setUnderlined(forceBreak && newline);
		r.setUnderlineBelow(overflow);
		// Rows of type 65 and 66 are drawn as one group: the first line starts it, the last line
		// ends it.
		if (prev == 65 || prev == 66) {
			r.setUnifiedRow(true);
			r.setGroupEnd(newline);
			r.setGroupStart(index == 0);
		}
		return r;
	} 

	/**
	 * Applies each format clipped to the line, then the current selection pairs (start, end) as
	 * background ranges; reference needs a canvas.
	 */
	private void applyRange(AttributedString astr, int startPosition, int endPosition, Vector formats, DocumentModel reference) {
		if (formats != null) {
			for (int i = 0, n = formats.size(); i < n; i++) {
				applyRange(startPosition, endPosition, (AttributeRange) formats.get(i), astr);
			}
		}
		int [] selection;
		if (reference != null) {
			if ((selection = reference.getCanvas().getSelection().computeHighlights(this)) != null) {
				for (int i = 0, n = selection.length; i < n; i += 2) {
					int start = selection[i];
					int end = selection[i + 1];
					applyRange(startPosition, endPosition, new AttributeRange(TextAttribute.BACKGROUND, 
							UiResources.getColor("selectionHighlight"), start, end),
							astr);
				}
			}
		}
	} 
	
	/**
	 * Converts a text-wide range into line-local positions for the line from startPosition to
	 * endPosition, -1 meaning to the end. A line from 10 to 20 maps a range 15 to 25 onto 5 to 10
	 * and a range 5 to 12 onto 0 to 2. Ranges wholly outside the line end up empty or reversed and
	 * are skipped, as are zero-length ones.
	 */
	private static void applyRange(int startPosition, int endPosition, AttributeRange format, AttributedString astr) {
		int startPoint = 0;
		int endPoint = 0;
		int lastIndex = format.getEnd();
		if (format.getOffset() >= startPosition 
				 && (endPosition == -1 || lastIndex <= endPosition)) {
			startPoint = format.getOffset() - startPosition;
			endPoint = lastIndex - startPosition;
		} else if (format.getOffset() >= startPosition && lastIndex > endPosition 
				&& endPosition != -1) {
			startPoint = format.getOffset() - startPosition;
			endPoint = endPosition - startPosition; 
		} else if (format.getOffset() < startPosition
				 && (lastIndex <= endPosition || endPosition == -1)) {
			startPoint = 0;
			endPoint = lastIndex - startPosition;
		} else if (format.getOffset() < startPosition && lastIndex > endPosition
				&& endPosition != -1) {
			startPoint = 0;
			endPoint = endPosition - startPosition;
		}	
		if (startPoint <= endPoint && startPoint != endPoint) {
			try {
				astr.addAttribute(format.getAttribute(), format.getValue(), startPoint, endPoint);
			} catch (IllegalArgumentException any) {
				any.printStackTrace();
			}
		}
	} 
	
	/**
	 * Converts a link to line-local positions: start - 1 + level is its text position, level
	 * holding the row's start. A link at start 3 on a row beginning at 10, length 4, on a line
	 * starting at 0 gives 12 to 16. Search hits have the record length taken off again. Partly
	 * visible links are clamped to the line; null when the link starts after the line's end or
	 * lies wholly before it.
	 */
	private int [] rangeOf(AttributedString astr, int startPosition, Link link) {
		int startPoint = link.getStart() - 1 + link.getLevel() - startPosition;
		int endPoint = link.getStart() - 1 + link.getLevel() + link.getLength() - startPosition;
		
		int endIndex = astr.getIterator().getEndIndex();
		if (link.getType() == LinkType.HIGHLIGHT_HITS_SEARCH_RESULT || 
			link.getType() == LinkType.HIGHLIGHT_HITS_DOCUMENT) {
			startPoint -= this.flags;
			endPoint -= this.flags;
		}
		if (startPoint <= endIndex && (startPoint >= 0 || endPoint >= 0)) {
			if (startPoint < 0 && endPoint > 0 && endPoint < endIndex) {
				startPoint = 0;
			}
			if (startPoint <= 0 && endPoint >= endIndex) {
				startPoint = 0; endPoint = endIndex;
			}
			if (startPoint > 0 && startPoint < endIndex && endPoint > endIndex) {
				endPoint = endIndex;
			}
			return new int [] {startPoint, endPoint};			
		}		
		return null;
	} 
	
	/**
	 * Colours links of the listed kinds: highlight kinds get their own background, reverse kinds
	 * their foreground, and navigable links from products not enabled get the access-denied
	 * background. Inactive links and links not accessible override the foreground, the latter
	 * last. Every such link gets a one-pixel underline.
	 */
	private void applyStyles(AttributedString astr, int startPosition, Link[] links) {
		for (Link link : links) {
			LinkType type = link.getType();
			if (type == LinkType.NORMAL_LINK 
					|| type == LinkType.EGYSEGES_SZERK_DOC_LINK
					|| type == LinkType.EGYSEGESKOMM_SZERK_LINK
					|| type == LinkType.HIGHLIGHT_CHANGED_ROW_INSERTED_DIFF
					|| type == LinkType.HIGHLIGHT_CHANGED_ROW_DELETED_DIFF
					|| REVERSE_LINK_INFO.containsKey(type)
					|| type == LinkType.HIGHLIGHT_HITS_SEARCH_RESULT
					|| type == LinkType.HIGHLIGHT_HITS_DOCUMENT
					|| type == LinkType.EXTERNAL_HTML) {
				try {
					int[] indices = rangeOf(astr, startPosition, link);
					if (indices != null) {
						int d = indices[0];
						int e = indices[1];
						Color backColor;
						Color foreColor = UiResources.getColor("docLink"); 
						Color seldomColor;
						boolean registryColor = ((type = link.getType()) == LinkType.NORMAL_LINK
								|| type == LinkType.EGYSEGES_SZERK_DOC_LINK
								|| type == LinkType.EGYSEGESKOMM_SZERK_LINK || REVERSE_LINK_INFO
								.containsKey(type));
						if (registryColor) {
							if (!ProductRegistry.isProductEnabled(link.getSourceId(), true, false)) {
								seldomColor = UiResources.getColor("accessDeniedBackground");
							} else {
								seldomColor = null;
							}
						} else {
							seldomColor = null;
						}
						
						switch (type) {
						
						case HIGHLIGHT_HITS_SEARCH_RESULT: 
							foreColor = UiResources.getColor("hitsSearchResultForeground"); 
							backColor = UiResources.getColor("hitsSearchResultBackground"); 
							astr.addAttribute(TextAttribute.BACKGROUND, backColor, d, e); 
							break;
							
						case HIGHLIGHT_HITS_DOCUMENT: 
							foreColor = UiResources.getColor("hitsDocumentForeground"); 
							backColor = UiResources.getColor("hitsDocumentBackground"); 
							astr.addAttribute(TextAttribute.BACKGROUND, backColor, d, e);							
							break;
							
						case HIGHLIGHT_CHANGED_ROW_INSERTED_DIFF:
							foreColor = UiResources.getColor("diffInsertedTextForeground"); 
							backColor = UiResources.getColor("diffInsertedTextBackground"); 
							astr.addAttribute(TextAttribute.BACKGROUND, backColor, d, e);							
							break;
							
						case HIGHLIGHT_CHANGED_ROW_DELETED_DIFF:
							foreColor = UiResources.getColor("diffDeletedTextForeground"); 
							backColor = UiResources.getColor("diffDeletedTextBackground"); 
							astr.addAttribute(TextAttribute.BACKGROUND, backColor, d, e);							
							break;
							
						case REVERSE_PRECEDENT_LINK: 
						case REVERSE_BHGY_LINK: 
						case REVERSE_PUBLICATION_LINK:
						case REVERSE_TAX_LINK:
						case REVERSE_GVH_LINK:
						case REVERSE_COMMENTARY_LINK:
						case REVERSE_BH_LINK:
							foreColor = UiResources.getColor("bhRevLink"); 
							break;
						case REVERSE_JUSTIFICATION_LINK: 
						case REVERSE_LAW_LINK:
							foreColor = UiResources.getColor("docLink"); 
							break;
						default:
							break;
						}
						
						if (!link.isActive()) {
							foreColor = UiResources.getColor("linkNotAlive");
						}
					    if (!AppConfig.isLinkAccessible(link)) {
		                     foreColor = UiResources.getColor("offlineLink");
		                }
					    try {
							astr.addAttribute(TextAttribute.FOREGROUND, foreColor, d, e); 
							astr.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL, d, e);
							if (seldomColor != null) {
								astr.addAttribute(TextAttribute.BACKGROUND, seldomColor, d, e); 
							} 
				    } catch(Exception any) {}
					}
				} catch (Exception any) {
					any.printStackTrace();
	            }
			}
		}
	} 
	
	private static boolean isNavigable(Link link) {
		LinkType type = link.getType();
        if (type == LinkType.NORMAL_LINK
                || type == LinkType.EGYSEGES_SZERK_DOC_LINK
                || type == LinkType.EGYSEGESKOMM_SZERK_LINK
                || REVERSE_LINK_INFO.containsKey(type)) {
            return true;
        }
        return false;
	}

	/**
	 * Maps a point to a character index: yPos is the line index handed to createRow, and xPos is
	 * made relative to the text start after the left margin plus lineHeight. Table, image and type
	 * 67 rows always give 1. Justified lines (4) are laid out again to the full width; centred (3)
	 * and right (2) lines are moved by half or all of the free space. Negative positions hit at 0.
	 */
	public final int charIndexAt(DocumentPanel view, int xPos, int yPos) {
		int lm = view.getLeftMargin() + lineHeight;
		int rm =  view.getRightMargin();
		int w = view.getWidth();
		byte type = rows[0].getType(); 
	     if (type == 38 || type == 37 ||
	    		 type == 67) {
	    	 return 1;
	     }
		TextRow r = createRow(yPos, AppState.getFontContext(), view.getDocument(), false, true);
	     if (r.getAlignment() == 4) {
	    	 r.setTextLayout(r.getTextLayout().getJustifiedLayout(w - lm - rm));
	     }
	     int correctPos = xPos - lm;
	     if (r.getAlignment() == 3) { 
	    	 correctPos -= (w - lm - rm - r.getTextLayout().getAdvance()) / 2;	    	 
	     }
	     if (r.getAlignment() == 2) {
	    	 correctPos -= w - lm - rm - r.getTextLayout().getAdvance();
	     }
	     return r.getTextLayout().hitTestChar(correctPos >= 0 ? correctPos : 0 , 3).getInsertionIndex(); 	
	}
	
	/**
	 * Returns the word around startPos as (start, end), bounded by spaces: in "ab cd ef" position
	 * 4 gives 3 and 5. Without a space before, start is 0; without one after, end is the text
	 * length.
	 */
	public final Pair wordBounds(int startPos) {
		String text = getText(false);
		int endIndex = text.indexOf(32, startPos); 
		if (endIndex < startPos) {
			endIndex = text.length();			
		}
		int startIndex = text.lastIndexOf(32, startPos);
		return new Pair(startIndex >= 0 ? startIndex + 1 : 0, endIndex);
	}
	
	/**
	 * TextLayout refuses empty text, so null or empty values become one space.
	 */
	public static TextLayout createLayout(String value, FontRenderContext fontRenderContext) {		
		if (value == null || value.length() == 0) {
			value = " ";
		}
	    AttributedString astr = new AttributedString(value);
	    astr.addAttribute(TextAttribute.FONT,
	    UiResources.getVerdanaPlain9());
		return new TextLayout(astr.getIterator(), fontRenderContext);
	}
	
	/**
	 * Rebuilds a layout from another's rows by running the constructor again with the new model,
	 * then copies offset and row numbers, and for table blocks the given highlights. Line starts,
	 * offsets and count are not copied, so createRow returns null until they are set.
	 */
	public static DocumentLayout copyLayout(DocumentLayout other, DocumentModel reference, int[] highlights) {
		Vector temp = new Vector(other.rows.length);
        Collections.addAll(temp, other.rows);
		DocumentLayout layout = new DocumentLayout(temp, reference, other.comments);
		layout.offset = other.offset;
        layout.rowNumbers = other.rowNumbers;
        if (other.rows[0].getType() == 37) {
        	layout.highlights = highlights;
		} 
		return layout;
	}

	public final int getLayoutIndex() {
		return layoutIndex;
	}

	public final void setLayoutIndex(int layoutIndex) {
		this.layoutIndex = layoutIndex;
	}

	public final int getLineCount() {
		return lineCount;
	}

	public final void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public final int[] getRowOffsets() {
		return rowOffsets;
	}

	public final void setRowOffsets(int[] rowOffsets) {
		this.rowOffsets = rowOffsets;
	}

	public final int[] getHighlights() {
		return highlights;
	}

	@SuppressWarnings("unused")
	final void setHighlights(int[] highlights) {
		this.highlights = highlights;
	}

	public final int[] getRowNumbers() {
		return rowNumbers;
	}

	public final void setRowNumbers(int[] rowNumbers) {
		this.rowNumbers = rowNumbers;
	}
	
	@SuppressWarnings("unused")
	private void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	/**
	 * True when the document position y falls on this block.
	 */
	public final boolean contains(int y) {
		return y >= offset && y < offset + height;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final int getLineHeight() {
		return lineHeight;
	}
	
	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final int[] getRowStarts() {
		return rowStarts;
	}

	public final void setRowStarts(int[] rowStarts) {
		this.rowStarts = rowStarts;
	}

	/**
	 * The laid-out width of each line, in the order of getRowStarts.
	 */
	public final int[] getRowWidths() {
		return rowWidths;
	}

	public final void setRowWidths(int[] rowWidths) {
		this.rowWidths = rowWidths;
	}

	public final BoundedHashtable getImageCache() {
		return imageCache;
	}

	@SuppressWarnings("unused")
	private void setImageCache(BoundedHashtable imageCache) {
		this.imageCache = imageCache;
	}

	public final DocElement[] getRows() {
		return rows;
	}

	/** True when the layout holds no rows. */
	public final boolean isEmpty() {
		return rows == null || rows.length == 0;
	}

	/**
	 * The record length computed by the constructor, not TextRow flags.
	 */
	public final byte getFlags() {
		return flags;
	}

	public final int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final boolean isSimple() {
		return simple;
	}

	public final void setSimple(boolean simple) {
		this.simple = true;
	}

	public final boolean isSelectable() {
		return selectable;
	}

	public final void setSelectable(boolean selectable) {
		this.selectable = true;
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Marks the layout as carrying a user note (addNote) or clears the mark (removeNote).
	 */
	public final void setNoted(boolean noted) {
		this.noted = noted;
	}

	public final boolean hasNote() {
		return noted;
	}

	public final boolean hasFootnoteRef() {
		return hasFootnoteRef;
	}

	/**
	 * Reports the flag set by a type 69 row or by setCurrentlyDisplayed.
	 */
	public final boolean isCurrentlyDisplayed() {
		return hasCodeRow;
	}

	public final void setCurrentlyDisplayed(boolean currentlyDisplayed) {
		this.hasCodeRow = currentlyDisplayed;
	}

	@SuppressWarnings("unused")
	private boolean hasSplit() {
		return hasSplit;
	}

	public final boolean isPlainFlow() {
		return plainFlow;
	}

	public final boolean hasReference() {
		return hasReference;
	}

	public final void setReference(boolean hasReference) {
		this.hasReference = hasReference;
	}

	public final boolean hasTitle() {
		return hasTitle;
	}

	public final boolean hasSection() {
		return hasSection;
	}

	public final int[] getFlagValues() {
		return flagValues;
	}

	public final void addPendingType(LinkType linkType) {		
		if (pendingTypes == null) {
			pendingTypes = new HashSet();
		}
		pendingTypes.add(linkType);
	}
	
	public final void removePendingType(LinkType linkType) {
		if (pendingTypes != null) {
			pendingTypes.remove(linkType);
		}
	}
	public final boolean hasPendingTypes() {
		if (pendingTypes != null && !pendingTypes.isEmpty())  {
			return true;
		} 
		return false;
	}
	
	public final void setForceBreak(boolean forceBreak) {
		this.forceBreak = true;
	}

	public final boolean isForceBreak() {
		return forceBreak;
	}

	public final boolean hasPlaceholder() {
		return hasPlaceholder;
	}
	
	public final boolean isChanged() {
		if (changeKind != RowChange.UNCHANGED) {
			return true;
		}
		return false;
	}

	/** The change kind of the layout (INSERTED, DELETED, ...), UNCHANGED by default. */
	public final RowChange getChangeKind() {
		return changeKind;
	}
	
	@SuppressWarnings("unused")
	private void setChangeKind(RowChange changeKind) {
		this.changeKind = changeKind;
	}

	public final int getNumberingIndex() {
		return numberingIndex;
	}

	public final Collection getExtraLinks() {
		return extraLinks;
	}

	public final void setExtraLinks(Collection extraLinks) {
		this.extraLinks = extraLinks;
	}
	
	/**
	 * Type of the first non-marker row, or 0 when every row is a marker.
	 */
	public final byte getFirstRowType() {
		if (rows != null) {
		     for (DocElement elem : rows) {
		    	 if (elem.getType() != 40) {
		    		 return elem.getType();
		    	 }		    	 
		     }
		}
		return 0;		
	}	
		
	@Override
	public final String toString() {
    	return getText(false);
	}

    private static String replaceSymbols(String source) {
        return AppUtils.replaceChars(source, BLACK_SQUARE, BULLET);
    }

    /**
     * Compares by identity with the images UiResources returns: true for the dp4 image and for any
     * other non-null image except the dp3 and dp1 ones.
     */
    private static boolean isRealImage(Image image) {
        return (image == UiResources.getImage("dp4.png")) 
        || ((image != null && image != UiResources.getImage("dp3.png") && 
                image != UiResources.getImage("dp1.jpg") && image != UiResources.getImage("dp4.png")));    
    }

	/**
	 * True when every row is blank or a note record.
	 */
	public final boolean allRowsReady() {
		for (DocElement elem : rows) {
            if (!elem.isBlank() && !AppState.isNoteRecord(elem)) return false;
        }
		return true;
	}
	
	/**
	 * Latest end date: the first row's, or with comments the largest among the comment rows.
	 */
	public final short getMaxHeight() {
		short height = rows[0].getEndDate();
		if (comments != null) {
			height = Short.MIN_VALUE;
			for (Iterator it = comments.iterator(); it.hasNext();) {
				DocElement pane = (DocElement) it.next();
				if (height < pane.getEndDate()) {
					height = pane.getEndDate();
				}				
			}
		}
		return height;
	}
	
	public final boolean isUnlinkedFirstRow() {
		return rows[0].isUnlinked();
	}	
	
	/**
	 * Fills the shared icon maps; it has to run before layouts are built, since addHighlightLinks,
	 * getText and createRow read them. The reverse and special maps are cleared first;
	 * ALL_LINK_INFO is filled by putAll, which replaces entries of the same key on repeated calls.
	 * Insertion order here sets the order of icons in text and decorations.
	 */
	public static void initLinkTypes() {
		REVERSE_LINK_INFO.clear();		
		REVERSE_LINK_INFO.put(LinkType.REVERSE_PRECEDENT_LINK, new ImageSet(
		new String[]{"Hivatkozó precedensképes kúriai ítéletek", null}, 
		  new Link(LinkType.REVERSE_PRECEDENT_LINK, null), '\u2411', 32, 16,
		  UiResources.getBufferedImage("prec_s.gif"),
		  UiResources.getBufferedImage("prec_3.gif"),
		  UiResources.getBufferedImage("prec_b.gif"))); 

		REVERSE_LINK_INFO.put(LinkType.REVERSE_BH_LINK, new ImageSet(
				new String[]{"Bírósági döntések, iránymutatások", null}, 
				  new Link(LinkType.REVERSE_BH_LINK, null), '\u2401', 19, 16,
				  UiResources.getBufferedImage("BH_s.gif"),
				  UiResources.getBufferedImage("BH_3.gif"),
				  UiResources.getBufferedImage("BH_b.gif"))); 

		REVERSE_LINK_INFO.put(LinkType.REVERSE_TEMPLATE_LINK, new ImageSet(
				new String[]{"Iratminták", null}, 
				  new Link(LinkType.REVERSE_TEMPLATE_LINK, null), '\u240A', 20, 16,
				  UiResources.getBufferedImage("IRAT_s.gif"),
				  UiResources.getBufferedImage("IRAT_3.gif"),
				  UiResources.getBufferedImage("IRAT_b.gif"))); 

		REVERSE_LINK_INFO.put(LinkType.REVERSE_COMMENTARY_LINK, new ImageSet(
				new String[]{"Kommentárok, szakkönyvek", null}, 
				  new Link(LinkType.REVERSE_COMMENTARY_LINK, null), '\u2403', 16, 16,
				  UiResources.getBufferedImage("K_s.gif"),
				  UiResources.getBufferedImage("K_3.gif"),
				  UiResources.getBufferedImage("K_b.gif"))); 

		REVERSE_LINK_INFO.put(LinkType.REVERSE_PUBLICATION_LINK, new ImageSet(
				new String[]{"Szakcikkek", null}, 
				  new Link(LinkType.REVERSE_PUBLICATION_LINK, null), '\u2406', 17, 16,
				  UiResources.getBufferedImage("Sz_s.gif"),
				  UiResources.getBufferedImage("Sz_3.gif"),
				  UiResources.getBufferedImage("Sz_b.gif"))); 
		
		REVERSE_LINK_INFO.put(LinkType.REVERSE_JUSTIFICATION_LINK, new ImageSet(
								new String[]{"Törvényi indokolások", null}, 
			  			new Link(LinkType.REVERSE_JUSTIFICATION_LINK, null), '\u2407', 20, 16,
			  UiResources.getBufferedImage("Ind_s.gif"), UiResources.getBufferedImage("Ind_3.gif"),
			  UiResources.getBufferedImage("Ind_b.gif"))); 
		
		REVERSE_LINK_INFO.put(LinkType.REVERSE_TAX_LINK, new ImageSet(
				new String[] {"Adózási kérdések, számviteli kérdések", null}, 
				  new Link(LinkType.REVERSE_TAX_LINK, null), '\u2408', 30, 16,
				  UiResources.getBufferedImage("ASz_s.gif"),
				  UiResources.getBufferedImage("ASz_3.gif"),
				  UiResources.getBufferedImage("ASz_b.gif"))); 		
		
		REVERSE_LINK_INFO.put(LinkType.REVERSE_GVH_LINK, new ImageSet(
				new String[] {"Gazdasági versenyhivatali döntések", null}, 
				  new Link(LinkType.REVERSE_GVH_LINK, null), '\u2409', 27, 16,
				  UiResources.getBufferedImage("GVH_s.gif"),
				  UiResources.getBufferedImage("GVH_3.gif"),
				  UiResources.getBufferedImage("GVH_b.gif"))); 		

		REVERSE_LINK_INFO.put(LinkType.REVERSE_LAW_LINK, new ImageSet(
				new String[] {"Jogszabályok, szervezetszabályozó eszközök, Alkotmánybírósági normák", 
							null
							}, 
				  new Link(LinkType.REVERSE_LAW_LINK, null), '\u2402', 22, 16,
				  UiResources.getBufferedImage("jsz_s.gif"),
				  UiResources.getBufferedImage("jsz_3.gif"),
				  UiResources.getBufferedImage("jsz_b.gif"))); 		
		
        // Special types are put in last, so their codes follow the reverse icons in getText.
        SPECIAL_LINK_INFO.clear();        
        SPECIAL_LINK_INFO.put(LinkType.REV_TEXT_ICON_LINK, new ImageSet(UiResources.getBufferedImage("nyil.gif"),
   			   null, '\u2404', 16, 16, new String[] {"Ugrás a szövegsorra", null}));  
		SPECIAL_LINK_INFO.put(LinkType.SEARCH_LINK, new ImageSet(UiResources.getBufferedImage("document_search.png"),
					   null, '\u2410', 16, 16, new String[] {"Kattintson ide a kapcsolódó dokumentumokban való kereséshez!", null}));

        ALL_LINK_INFO.putAll(DocumentLayout.REVERSE_LINK_INFO);
        ALL_LINK_INFO.putAll(DocumentLayout.SPECIAL_LINK_INFO);
	}		
}
