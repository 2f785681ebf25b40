/*
 * Holds one element of a document: its text with a chain of character spans, a type code, a level,
 * a date range, a record state, a reverse-link bit mask, and optional image bytes, table,
 * attachment and layout. The spans form a singly linked list through Link.getParent. split,
 * sliceSpans, appendSpan, spanAt and replaceText all walk that chain or rewrite it in place.
 * getImageSize caches a size taken from the table or decoded from the image bytes.
 * setRepealedState and updateGeneratedState move the record state between normal, title, generated
 * and missing-placeholder forms and their repealed forms, while copy builds a partly deep
 * duplicate and clone makes a plain field-by-field copy.
 */
package base;

import app.DateCodes;
import app.form.ref.FormGenerator;
import app.loader.TableElement;
import app.loader.LinkGroup;
import app.loader.RowChange;
import app.loader.WordToken;
import app.loader.YearRange;
import app.search3.MarkSpan;
import app.search3.WeightedList;
import app.util.AppUtils;
import app.view.DocumentLayout;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Egy dokumentum egy elemét tartalmazó konténer osztály.
 */
public final class DocElement implements KeyedItem, Cloneable {

    /**
     * Cached result of getImageSize. It is null until the first call; after that it is returned
     * without measuring again, so later changes to table or imageData do not change it.
     */
    private Dimension imageSize = null;

    /**
     * Head of the span chain. Each Link points to the next through getParent, and null means there
     * are no spans.
     */
    private Link spans = null;

    /**
     * Starts empty. clear sets it to null, and getTextLength and isBlank treat that as empty.
     */
    private String text = "";

    private String label = "";

    /**
     * Raw Vector of child objects. copy gives the duplicate a new Vector that holds the same
     * children.
     */
    private Vector children = null;

    /**
     * Layout spans. applyLayout reads them as MarkSpan items, and they are passed to
     * WordToken.toNodes for the change highlights.
     */
    private WeightedList layout = null;

    /**
     * Encoded image bytes. getImageSize decodes them from the stream's current position, and copy
     * rewinds them with reset before reading.
     */
    private ByteArrayInputStream imageData = null;

    private DocumentLayout attachment = null;

    private TableElement table = null;

    private FormGenerator tableGrid = null;

    /**
     * isUnlinked requires it to be non-negative; debugString and the getImageSize error message
     * print it.
     */
    private int sszCode;

    private int index;

    private RowChange changeState = RowChange.UNCHANGED;

    /**
     * A no-arg instance starts with the whole short range, Short.MIN_VALUE to Short.MAX_VALUE. The
     * two-argument constructor sets the start one higher, to -32767, and debugString formats both
     * ends through DateCodes.formatDate.
     */
    private short startDate = -32768;

    private short endDate = 32767;

    /**
     * Holds one of the TYPE_ codes below. debugString and getTypeLabel turn it into a label, and
     * isSpecialParagraph tests it.
     */
    private byte type;

    /**
     * The two-argument constructor sets this to 1; the no-arg constructor leaves it at 0.
     */
    private short level;

    private byte subtype;
    /**
     * Boxed so that null can mean no key is set; only the setter is public.
     */
    private Short sortKey = null;
    private boolean flagged = false;
    private boolean active = false;
    private boolean marked = false;
    private boolean locked = false;
    private boolean dirty = false;
    /**
     * hasFormat tests this for null, and copy shares the same object with the duplicate.
     */
    private YearRange format = null;
    private boolean hidden = false;
    /**
     * Bit set of reverse-link codes, where bit n is on when code n is present. hasLinkOfType tests
     * it bit by bit and hasReverseLinks tests it as a whole.
     */
    private short reverseLinks;

    /**
     * isUnlinked requires both this field and reference to be null.
     */
    private LinkType annotation = null;

    private LinkGroup reference = null;
    /**
     * Type codes stored in the type field. The numbering has gaps at 12 to 14 and 56 to 59. Codes
     * 67 to 74, and any other value the switches lack, print with the default label in debugString
     * and getTypeLabel.
     */
    private static byte
            TYPE_HEADING_1 = 1,
            TYPE_HEADING_2 = 2,
            TYPE_HEADING_3 = 3,
            TYPE_HEADING_4 = 4,
            TYPE_HEADING_5 = 5,
            TYPE_HEADING_6 = 6,
            TYPE_HEADING_7 = 7,
            TYPE_HEADING_8 = 8,
            TYPE_HEADING_9 = 9,
            TYPE_HEADING_10 = 10,
            TYPE_ANNEX_TITLE = 11,
            TYPE_POINT_PARAGRAPH = 15,
            TYPE_HEADING_2_MAIN = 16,
            TYPE_BH_HEADING_1 = 17,
            TYPE_SUBHEADING = 18, //Alcim
            TYPE_ANNEX_TITLE_2 = 19,
            TYPE_SECTION = 20,
            TYPE_CENTERED_SECTION = 21,
            TYPE_PARAGRAPH = 22,
            TYPE_POINT_1 = 23,
            TYPE_POINT_2 = 24,
            TYPE_POINT_3 = 25,
            TYPE_POINT_4 = 26,
            TYPE_POINT_5 = 27,
            TYPE_POINT_6 = 28,
            TYPE_POINT_7 = 29,
            TYPE_POINT_8 = 30,
            TYPE_POINT_9 = 31,
            TYPE_FRENCH_1 = 32,
            TYPE_FRENCH_2 = 33,
            TYPE_SIGNATURE = 34, //Aláírás
            TYPE_SECTION_TITLE = 35,
            TYPE_DEFINITION_NAME = 36,
            TYPE_TABLE = 37,
            TYPE_IMAGE = 38,
            TYPE_TEXT = 39,
            TYPE_FOOTNOTE = 40,
            TYPE_PREAMBLE = 41,
            TYPE_HTML = 42,
            TYPE_HTML_NAMED = 43,
            TYPE_TABLE_IMAGE = 44,
            TYPE_STYLED_LINE = 45,
            TYPE_HIDDEN_HEADING_1 = 46,
            TYPE_HIDDEN_HEADING_2 = 47,
            TYPE_HIDDEN_HEADING_3 = 48,
            TYPE_HIDDEN_HEADING_4 = 49,
            TYPE_HIDDEN_HEADING_5 = 50,
            TYPE_HIDDEN_HEADING_6 = 51,
            TYPE_HIDDEN_HEADING_7 = 52,
            TYPE_HIDDEN_HEADING_8 = 53,
            TYPE_HIDDEN_HEADING_9 = 54,
            TYPE_INDEX = 55,
            TYPE_TOC = 60,
            TYPE_NOTE = 61,
            TYPE_HEADING_LIST = 62,
            TYPE_PARAGRAPH_WITH_HIT = 63,
            TYPE_PENDING_TEXT_LINE = 64, //MEg nem lepett hatalyba szoveget tartalmazo sor
            TYPE_INFO = 65,
            TYPE_INFO2 = 66,
            TYPE_UNUSED_67 = 67,
            TYPE_UNUSED_68 = 68,
            TYPE_UNUSED_69 = 69,
            TYPE_UNUSED_70 = 70,
            TYPE_UNUSED_71 = 71,
            TYPE_UNUSED_72 = 72,
            TYPE_UNUSED_73 = 73,
            TYPE_UNUSED_74 = 74,
            TYPE_NONE = -1;

    /**
     * One value shared by every instance, read and written only through the two private accessors
     * below.
     */
    private static int globalIndex = 0;

    private static int getGlobalIndex() {
        return globalIndex;
    }

    private static void setGlobalIndex(int index) {
        globalIndex = index;
    }

    private ComponentState numbering = ComponentState.NEITHER;

    /**
     * Record status driven by setRepealedState and updateGeneratedState. It starts as NEITHER, and
     * both of those methods turn NEITHER into a definite state.
     */
    private RecordStatus state = RecordStatus.NEITHER;

    /**
     * Every field keeps its declared default: text is empty, level is 0 and active is false.
     */
    public DocElement() {
    }

    /**
     * Builds an active element at level 1. The start date is -32767 rather than the field default.
     */
    public DocElement(String text, byte type) {
        this.text = text;
        this.type = type;

        this.level = 1;
        this.active = true;
        this.startDate = -32767;
        this.endDate = 32767;
    }

    @Override
    public final String toString() {
        // Returns the raw text, so after clear it returns null, and debugString then prints the
        // word null inside the quotes.
        return text;
    }

    public final void clear() {
        // Releases text, spans, children, image bytes, table and attachment. imageSize, layout,
        // tableGrid and the scalar fields keep their values.
        spans = null;
        text = null;
        children = null;
        imageData = null;
        table = null;
        attachment = null;
    }

    /**
     * Builds a new element with the same content. Layout and spans are copied through their own
     * copy() methods. children is a new Vector holding the same child objects. attachment, table,
     * annotation, reference and format are shared with this element. tableGrid, label, reverseLinks
     * and the cached imageSize are not carried over and keep their defaults, and the values set by
     * the two-argument constructor are then overwritten.
     */
    public final DocElement copy() {
        // The constructor's level, active and date values are all overwritten below, so the copy
        // ends up with this element's values.
        DocElement l = new DocElement(text, type);

        if (imageData != null) {
            try {
                // reset rewinds this stream to its mark, which is the start for a new
                // ByteArrayInputStream unless mark was moved. available() then counts every byte
                // even if getImageSize already consumed the stream. The original stream is left at
                // its end after the read.
                imageData.reset();
                byte[] bytes = new byte[imageData.available()];
                imageData.read(bytes);
                l.imageData = new ByteArrayInputStream(bytes);
                // numbering is carried over only on this branch, that is when imageData is present
                // and reading it did not throw.
                l.numbering = numbering;
            } catch (Exception ex) {
                // A failed read is only printed, and the copy then has no imageData.
                ex.printStackTrace();
            }
        }

        if (children != null) {
            // Vector.clone is shallow, so the new vector lists the same child objects.
            l.children = (Vector) children.clone();
        }

        l.layout = (layout == null) ? null : layout.copy();
        if (attachment != null) {
            l.attachment = attachment;
        }
        if (table != null) {
            l.table = table;
        }

        // split needs the chain returned by spans.copy() to be separate from this element's,
        // because sliceSpans relinks and rebases the nodes it receives.
        l.spans = spans != null ? spans.copy() : null;
        l.changeState = changeState;
        l.annotation = annotation;
        l.reference = reference;
        l.sortKey = sortKey;
        l.startDate = startDate;
        l.endDate = endDate;
        l.level = level;
        l.subtype = subtype;
        l.sszCode = sszCode;
        l.index = index;
        l.hidden = hidden;
        l.marked = marked;
        l.dirty = dirty;
        l.flagged = flagged;
        l.active = active;
        l.format = format;
        l.locked = locked;
        l.state = state;
        return l;
    }

    @Override
    public final Object clone() {
        try {
            // Object.clone makes a shallow copy: spans, children, layout, imageData and every
            // other reference are shared with this element, unlike copy. The catch is not normally
            // reached, because the class implements Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
            throw new InternalError();
        }
    }

    /**
     * The result is cached in imageSize. A table takes precedence over raw imageData.
     */
    public final Dimension getImageSize() {
        if (imageSize != null) {
            return imageSize;
        }

        // The 1 by 52 fallback is cached before measuring. If decoding throws, including when
        // ImageIO.read finds no reader and returns null, the fallback stays cached and the decode
        // is not tried again.
        Dimension result = new Dimension(1, 52);
        imageSize = result;

        if (table != null) {
            result = new Dimension(table.getWidth(), table.getHeight());
            imageSize = result;
        } else if (imageData != null) {
            try {
                // ImageIO.read starts at the stream's current position, so a stream already read
                // to its end yields null here and the fallback is returned.
                BufferedImage i = ImageIO.read(imageData);
                result = new Dimension(i.getWidth(), i.getHeight());
                imageSize = result;
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("getImageSize - " + sszCode + "-" + text);
            }
        }
        return result;
    }

    /**
     * Example: text "abcdef" with one span at start 1, length 3, split at 2, gives "ab" with the
     * span at start 1, length 1, and "cdef" with the span at start 0, length 2. At offset 0 or at
     * the text length the array holds this element itself, not a copy. An offset outside 0 to the
     * length makes substring throw.
     */
    public final DocElement[] split(int splitPoint) {
        if (splitPoint == 0 || splitPoint == text.length()) {
            return new DocElement[] {this};
        }
        // Both halves start as full copies, so they keep all the metadata and differ only in text
        // and spans.
        DocElement[] answer = new DocElement[] {copy(), copy()};

        DocElement from = answer[0];
        DocElement to = answer[1];

        from.text = text.substring(0, splitPoint);
        from.spans = sliceSpans(from.spans, 0, splitPoint);

        to.text = text.substring(splitPoint);
        // Integer.MAX_VALUE as the end keeps every span that reaches past splitPoint, while spans
        // that end at or before it drop out.
        to.spans = sliceSpans(to.spans, splitPoint, Integer.MAX_VALUE);

        return answer;
    }

    /**
     * Clips a span chain to the window from startPosition up to endPosition, and rebases each kept
     * span so startPosition becomes 0. A span is kept if it overlaps the window by at least one
     * character, or if it has zero length and starts inside the window; a zero-length span exactly
     * at endPosition is dropped. Kept nodes are relinked in their original order and changed in
     * place, so the input chain is not usable afterwards. Example: with a window of 2 to 6, a span
     * at 4 with length 5 becomes start 2, length 2.
     */
    public static Link sliceSpans(Link spans, int startPosition, int endPosition) {
        Link head = null, last = null;
        for (Link k = spans, next; k != null; k = next) {
            // next is read here because setParent(null) below breaks the link.
            next = k.getParent();
            int start = k.getStart(), end = start + k.getLength();
            int newStart = Math.max(start, startPosition);
            int newEnd = Math.min(end, endPosition);
            int length = Math.max(0, newEnd - newStart);
            boolean strictIntersection = (newStart < newEnd);
            boolean strictContainment = (k.getLength() == 0 && start >= startPosition && start < endPosition);
            if (strictIntersection || strictContainment) {
                k.setStart(newStart - startPosition);
                k.setLength((short) length);
                // Cleared so that the last kept node ends the new chain instead of still pointing
                // into the old one.
                k.setParent(null);
                if (head == null) {
                    last = head = k;
                } else {
                    last.setParent(k);
                    last = k;
                }
            }
        }
        return head;
    }

    private void setImageSize(Dimension imageSize) {
        this.imageSize = imageSize;
    }

    public final Link getSpans() {
        return spans;
    }

    public final void setSpans(Link k) {
        spans = k;
    }

    public final String getText() {
        return text;
    }

    public final int getTextLength() {
        if (text != null) {
            return text.length();
        } else {
            return 0;
        }
    }

    public final void setText(String s) {
        text = s;
    }

    public final Vector getChildren() {
        return children;
    }

    private void setChildren(Vector c) {
        children = c;
    }

    public final WeightedList getLayout() {
        return layout;
    }

    public final void setLayout(WeightedList l) {
        layout = l;
    }

    public final List applyLayout(List items, int offset) {
        // For every layout span and every item, emits an AttributeRange with the item's attribute
        // and value, placed at offset plus the span's start and ending after the span's length.
        // The items' own positions are ignored, and the result has the layout count times the item
        // count entries, grouped by span. Example: spans (3,4) and (10,2), offset 100 and two
        // items give four ranges: both items at 103 to 107, then both at 110 to 112. Returns null,
        // not an empty list, when there is no layout.
        WeightedList ll = layout;
        if (ll == null) {
            return null;
        } else {
            List result = new ArrayList();
            for (Iterator jt = ll.iterator(); jt.hasNext();) {
                MarkSpan ct = (MarkSpan) jt.next();
                for (Iterator it = items.iterator(); it.hasNext();) {
                    AttributeRange a = (AttributeRange) it.next();
                    result.add(new AttributeRange(a.getAttribute(), a.getValue(), offset + ct.getStart(), offset + ct.getStart() + ct.getLength()));
                }
            }
            return result;
        }
    }

    public final List getDeletedHighlights(int start) {
        // Delegates to WordToken.toNodes with the deleted-row link type and passes start through
        // unchanged. The inserted variant below differs only in the type.
        return WordToken.toNodes(layout, LinkType.HIGHLIGHT_CHANGED_ROW_DELETED_DIFF, start);
    }

    public final List getInsertedHighlights(int start) {
        return WordToken.toNodes(layout, LinkType.HIGHLIGHT_CHANGED_ROW_INSERTED_DIFF, start);
    }

    public final ByteArrayInputStream getImageData() {
        return imageData;
    }

    public final void setImageData(ByteArrayInputStream b) {
        imageData = b;
    }

    public final DocumentLayout getAttachment() {
        return attachment;
    }

    public final void setAttachment(DocumentLayout z) {
        attachment = z;
    }

    public final TableElement getTable() {
        return table;
    }

    public final void setTable(TableElement t) {
        table = t;
    }

    public final FormGenerator getTableGrid() {
        return tableGrid;
    }

    public final void setTableGrid(FormGenerator tableGrid) {
        this.tableGrid = tableGrid;
    }

    public final int getSszCode() {
        return sszCode;
    }

    public final void setSszCode(int code) {
        sszCode = code;
    }

    public final int getIndex() {
        return index;
    }

    private void setIndex(int i) {
        index = i;
    }

    public final RowChange getChangeState() {
        return changeState;
    }

    public final void setChangeState(RowChange b) {
        changeState = b;
    }

    public final short getStartDate() {
        return startDate;
    }

    public final void setStartDate(short d) {
        startDate = d;
    }

    public final short getEndDate() {
        return endDate;
    }

    public final void setEndDate(short d) {
        endDate = d;
    }

    public final byte getType() {
        return type;
    }

    public final void setType(byte t) {
        type = t;
    }

    public final short getLevel() {
        return level;
    }

    public final void setHidden(boolean b) {
        hidden = b;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setLevel(short l) {
        level = l;
    }

    public final byte getSubtype() {
        return subtype;
    }

    public final void setSubtype(byte s) {
        subtype = s;
    }

    private Short getSortKey() {
        return sortKey;
    }

    public final void setSortKey(Short k) {
        sortKey = k;
    }

    private boolean isFlagged() {
        return flagged;
    }

    private void setFlagged(boolean b) {
        flagged = b;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean a) {
        active = a;
    }

    public final ComponentState getNumbering() {
        return numbering;
    }

    public final void setNumbering(ComponentState n) {
        numbering = n;
    }

    public final boolean isMarked() {
        return marked;
    }

    public final void setMarked(boolean b) {
        marked = b;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean b) {
        locked = b;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void markDirty(boolean b) {
        this.dirty = true;
    }

    public final boolean hasFormat() {
        // True exactly when a format object is set.
        if (format != null) {
            return true;
        } else {
            return false;
        }
    }

    public final YearRange getFormat() {
        return format;
    }

    public final void setFormat(YearRange format) {
        this.format = format;
    }

    public final short getReverseLinks() {
        return reverseLinks;
    }

    public final void setReverseLinks(short r) {
        reverseLinks = r;
    }

    public final LinkType getAnnotation() {
        return annotation;
    }

    public final void setAnnotation(LinkType t) {
        annotation = t;
    }

    public final LinkGroup getReference() {
        return reference;
    }

    public final void setReference(LinkGroup reference) {
        this.reference = reference;
    }

    public final void setLabel(String t) {
        label = t;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final int hashCode() {
        // Identity-based, as in Object. Equal text or an equal getKey does not make two elements
        // equal, so collections keep each instance separately.
        return super.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        return super.equals(o);
    }

    public final boolean isBlank() {
        // A lone space counts as blank, as do null and empty text; any other whitespace, such as
        // two spaces, does not.
        if (text == null || text.length() == 0 || " ".equals(text)) {
            return true;
        }
        return false;
    }

    private String debugString() {
        // Builds a debug line with the quoted text, the SSZ code, a type label, the level and both
        // dates. Codes 11 and 19 get the same label.
        String typeDescr;
        switch (type) {
            case 1:
                typeDescr = "Cím1 (" + type + ")";
                break;
            case 2:
                typeDescr = "Cím2 (" + type + ")";
                break;
            case 3:
                typeDescr = "Cím3 (" + type + ")";
                break;
            case 4:
                typeDescr = "Cím4 (" + type + ")";
                break;
            case 5:
                typeDescr = "Cím5 (" + type + ")";
                break;
            case 6:
                typeDescr = "Cím6 (" + type + ")";
                break;
            case 7:
                typeDescr = "Cím7 (" + type + ")";
                break;
            case 8:
                typeDescr = "Cím8 (" + type + ")";
                break;
            case 9:
                typeDescr = "Cím9 (" + type + ")";
                break;
            case 10:
                typeDescr = "Cím10 (" + type + ")";
                break;
            case 11:
                typeDescr = "Mellékletcím (" + type + ")";
                break;
            case 15:
                typeDescr = "Pont, Bekezdes (" + type + ")";
                break;
            case 16:
                typeDescr = "Főcím2 (" + type + ")";
                break;
            case 17:
                typeDescr = "BH Cím1 (" + type + ")";
                break;
            case 18:
                typeDescr = "Alcímek (" + type + ")";
                break;
            case 19:
                typeDescr = "Mellékletcím (" + type + ")";
                break;
            case 20:
                typeDescr = "Paragrafus (" + type + ")";
                break;
            case 21:
                typeDescr = "Középre igazított paragrafus (" + type + ")";
                break;
            case 22:
                typeDescr = "Bekezdés (" + type + ")";
                break;
            case 23:
                typeDescr = "Pont-1 (" + type + ")";
                break;
            case 24:
                typeDescr = "Pont-2 (" + type + ")";
                break;
            case 25:
                typeDescr = "Pont-3 (" + type + ")";
                break;
            case 26:
                typeDescr = "Pont-4 (" + type + ")";
                break;
            case 27:
                typeDescr = "Pont-5 (" + type + ")";
                break;
            case 28:
                typeDescr = "Pont-6 (" + type + ")";
                break;
            case 29:
                typeDescr = "Pont-7 (" + type + ")";
                break;
            case 30:
                typeDescr = "Pont-8 (" + type + ")";
                break;
            case 31:
                typeDescr = "Pont-9 (" + type + ")";
                break;
            case 32:
                typeDescr = "Francia-1 (" + type + ")";
                break;
            case 33:
                typeDescr = "Francia-2 (" + type + ")";
                break;
            case 34:
                typeDescr = "Aláírás (" + type + ")";
                break;
            case 35:
                typeDescr = "Paragrafus cím (" + type + ")";
                break;
            case 36:
                typeDescr = "Fogalom név (" + type + ")";
                break;
            case 37:
                typeDescr = "Táblázat (" + type + ")";
                break;
            case 38:
                typeDescr = "Kép (" + type + ")";
                break;
            case 39:
                typeDescr = "Szöveg (" + type + ")";
                break;
            case 40:
                typeDescr = "Lábjegyzet (" + type + ")";
                break;
            case 41:
                typeDescr = "Preambulum (" + type + ")";
                break;
            case 42:
                typeDescr = "Html kód (" + type + ")";
                break;
            case 43:
                typeDescr = "html kód, saját névvel (" + type + ")";
                break;
            case 44:
                typeDescr = "Táblabeli kép (" + type + ")";
                break;
            case 45:
                typeDescr = "stílusozott sor (" + type + ")";
                break;
            case 46:
                typeDescr = "fában nem látszó cím1 (" + type + ")";
                break;
            case 47:
                typeDescr = "fában nem látszó cím2 (" + type + ")";
                break;
            case 48:
                typeDescr = "fában nem látszó cím3 (" + type + ")";
                break;
            case 49:
                typeDescr = "fában nem látszó cím4 (" + type + ")";
                break;
            case 50:
                typeDescr = "fában nem látszó cím5 (" + type + ")";
                break;
            case 51:
                typeDescr = "fában nem látszó cím6 (" + type + ")";
                break;
            case 52:
                typeDescr = "fában nem látszó cím7 (" + type + ")";
                break;
            case 53:
                typeDescr = "fában nem látszó cím8 (" + type + ")";
                break;
            case 54:
                typeDescr = "fában nem látszó cím9 (" + type + ")";
                break;
            case 55:
                typeDescr = "Index (" + type + ")";
                break;
            case 60:
                typeDescr = "TOC (" + type + ")";
                break;
            case 61:
                typeDescr = "Megjegyzés (" + type + ")";
                break;
            case 62:
                typeDescr = "Címek listája (" + type + ")";
                break;
            case 63:
                typeDescr = "Találatot tartalmazó bekezdés (" + type + ")";
                break;
            case 64:
                typeDescr = "még nem lépett hatályba szöveget tartalmazó sor (" + type + ")";
                break;
            case 65:
                typeDescr = "Info (" + type + ")";
                break;
            case 66:
                typeDescr = "Info2 (" + type + ")";
                break;
            default:
                typeDescr = "Ismeretlen (" + type + ")";
        }

        // Both dates go through DateCodes.formatDate, including the short-range defaults when no
        // dates were set.
        return "\"" + toString() + "\" [SSZ=" + sszCode + ", TAG=" + typeDescr + ", LEVEL=" + level + ", DATE=" + DateCodes.formatDate(startDate) + " - " + DateCodes.formatDate(endDate) + "]";
    }

    private String getTypeLabel() {
        // Uses the same mapping as the switch in debugString. A new code must be added to both
        // switches to get its own label instead of the default.
        String answer;
        switch (type) {
            case 1:
                answer = "Cím1 (" + type + ")";
                break;
            case 2:
                answer = "Cím2 (" + type + ")";
                break;
            case 3:
                answer = "Cím3 (" + type + ")";
                break;
            case 4:
                answer = "Cím4 (" + type + ")";
                break;
            case 5:
                answer = "Cím5 (" + type + ")";
                break;
            case 6:
                answer = "Cím6 (" + type + ")";
                break;
            case 7:
                answer = "Cím7 (" + type + ")";
                break;
            case 8:
                answer = "Cím8 (" + type + ")";
                break;
            case 9:
                answer = "Cím9 (" + type + ")";
                break;
            case 10:
                answer = "Cím10 (" + type + ")";
                break;
            case 11:
                answer = "Mellékletcím (" + type + ")";
                break;
            case 15:
                answer = "Pont, Bekezdes (" + type + ")";
                break;
            case 16:
                answer = "Főcím2 (" + type + ")";
                break;
            case 17:
                answer = "BH Cím1 (" + type + ")";
                break;
            case 18:
                answer = "Alcímek (" + type + ")";
                break;
            case 19:
                answer = "Mellékletcím (" + type + ")";
                break;
            case 20:
                answer = "Paragrafus (" + type + ")";
                break;
            case 21:
                answer = "Középre igazított paragrafus (" + type + ")";
                break;
            case 22:
                answer = "Bekezdés (" + type + ")";
                break;
            case 23:
                answer = "Pont-1 (" + type + ")";
                break;
            case 24:
                answer = "Pont-2 (" + type + ")";
                break;
            case 25:
                answer = "Pont-3 (" + type + ")";
                break;
            case 26:
                answer = "Pont-4 (" + type + ")";
                break;
            case 27:
                answer = "Pont-5 (" + type + ")";
                break;
            case 28:
                answer = "Pont-6 (" + type + ")";
                break;
            case 29:
                answer = "Pont-7 (" + type + ")";
                break;
            case 30:
                answer = "Pont-8 (" + type + ")";
                break;
            case 31:
                answer = "Pont-9 (" + type + ")";
                break;
            case 32:
                answer = "Francia-1 (" + type + ")";
                break;
            case 33:
                answer = "Francia-2 (" + type + ")";
                break;
            case 34:
                answer = "Aláírás (" + type + ")";
                break;
            case 35:
                answer = "Paragrafus cím (" + type + ")";
                break;
            case 36:
                answer = "Fogalom név (" + type + ")";
                break;
            case 37:
                answer = "Táblázat (" + type + ")";
                break;
            case 38:
                answer = "Kép (" + type + ")";
                break;
            case 39:
                answer = "Szöveg (" + type + ")";
                break;
            case 40:
                answer = "Lábjegyzet (" + type + ")";
                break;
            case 41:
                answer = "Preambulum (" + type + ")";
                break;
            case 42:
                answer = "Html kód (" + type + ")";
                break;
            case 43:
                answer = "html kód, saját névvel (" + type + ")";
                break;
            case 44:
                answer = "Táblabeli kép (" + type + ")";
                break;
            case 45:
                answer = "stílusozott sor (" + type + ")";
                break;
            case 46:
                answer = "fában nem látszó cím1 (" + type + ")";
                break;
            case 47:
                answer = "fában nem látszó cím2 (" + type + ")";
                break;
            case 48:
                answer = "fában nem látszó cím3 (" + type + ")";
                break;
            case 49:
                answer = "fában nem látszó cím4 (" + type + ")";
                break;
            case 50:
                answer = "fában nem látszó cím5 (" + type + ")";
                break;
            case 51:
                answer = "fában nem látszó cím6 (" + type + ")";
                break;
            case 52:
                answer = "fában nem látszó cím7 (" + type + ")";
                break;
            case 53:
                answer = "fában nem látszó cím8 (" + type + ")";
                break;
            case 54:
                answer = "fában nem látszó cím9 (" + type + ")";
                break;
            case 55:
                answer = "Index (" + type + ")";
                break;
            case 60:
                answer = "TOC (" + type + ")";
                break;
            case 61:
                answer = "Megjegyzés (" + type + ")";
                break;
            case 62:
                answer = "Címek listája (" + type + ")";
                break;
            case 63:
                answer = "Találatot tartalmazó bekezdés (" + type + ")";
                break;
            case 64:
                answer = "még nem lépett hatályba szöveget tartalmazó sor (" + type + ")";
                break;
            case 65:
                answer = "Info (" + type + ")";
                break;
            case 66:
                answer = "Info2 (" + type + ")";
                break;
            default:
                answer = "Ismeretlen (" + type + ")";
        }

        return answer;
    }

    public final boolean hasReverseLinks() {
        // Any set bit counts, whatever code it stands for.
        if (reverseLinks != 0) {
            return true;
        } else {
            return false;
        }

    }

    /** Returns true if it has a reverse link of the passed type, otherwise false. */
    public final boolean hasLinkOfType(LinkType linkType) {
        // Returns early on an empty mask, before Link.reverseCodes is consulted.
        if (!hasReverseLinks()) {
            return false;
        } else {
            // Link.reverseCodes maps a LinkType to a collection of Byte bit numbers, and any one
            // of them set in reverseLinks is enough. Example: reverseLinks 10 (bits 1 and 3) with
            // codes 2 and 3 gives 10 & 8 = 8, so the result is true.
            if (Link.reverseCodes.containsKey(linkType)) {
                for (Iterator it = ((Collection) Link.reverseCodes.get(linkType)).iterator(); it.hasNext();) {
                    byte rlc = ((Byte) it.next());
                    if ((reverseLinks & (1 << rlc)) != 0) {
                        return true;
                    }
                }
                return false;
            } else {
                // An unknown type is logged and answered false rather than thrown.
                AppUtils.logInfo("Unknown reverselink type: " + linkType);
                return false;
            }
        }
    }

    @Override
    public final String getKey() {
        // The text serves as the key, so the key changes with setText and is null after clear.
        return text;
    }

    public final RecordStatus getState() {
        return state;
    }

    public final void setState(RecordStatus state) {
        this.state = state;
    }

    public final void updateGeneratedState(RecordStatus parentState) {
        // Derives this element's state from its parent's state. A non-repealed parent, including
        // NEITHER, gives GENERATED, and a repealed parent gives GENERATED_REPEALED. Parent states
        // that match no case, such as MISSING_PLACEHOLDER and its repealed form, leave the state
        // unchanged, and a null parentState makes the enum switch throw NullPointerException.
        switch (parentState) {    
        case NEITHER:
        case NORMAL:
        case TITLE12:
        case GENERATED:
            state = RecordStatus.GENERATED;
            break;
        case REPEALED:
        case TITLE12_REPEALED:
        case GENERATED_REPEALED:
            state = RecordStatus.GENERATED_REPEALED;
        }
    }

    public final void setRepealedState(boolean repealed) {
        if (repealed) {
            // Moves to the repealed twin of the current state, with NEITHER going to REPEALED.
            // States that are already repealed match no case and stay as they are.
            switch(state) {
                case NEITHER:
                case NORMAL:
                state = RecordStatus.REPEALED;
                break;
                case TITLE12:
                state = RecordStatus.TITLE12_REPEALED;
                break;
                case GENERATED:
                state = RecordStatus.GENERATED_REPEALED;
                break;
                case MISSING_PLACEHOLDER:
                state = RecordStatus.MISSING_PLACEHOLDER_REPEALED;
                break;
                // else not changed
            }
        } else {
            // Moves back to the non-repealed twin, with NEITHER becoming NORMAL, so either branch
            // resolves NEITHER. States not listed here, such as NORMAL, stay as they are.
            switch(state) {
                case NEITHER:
                case REPEALED:
                state = RecordStatus.NORMAL;
                break;
                case TITLE12_REPEALED:
                state = RecordStatus.TITLE12;
                break;
                case GENERATED_REPEALED:
                state = RecordStatus.GENERATED;
                break;
                case MISSING_PLACEHOLDER_REPEALED:
                state = RecordStatus.MISSING_PLACEHOLDER;
                break;
                // else not changed
            }
        }

    }

    public final boolean isRepealed() {
        // Exactly the four states that setRepealedState(true) can produce.
        return (
            state == RecordStatus.REPEALED
            || state == RecordStatus.GENERATED_REPEALED
            || state == RecordStatus.TITLE12_REPEALED
            || state == RecordStatus.MISSING_PLACEHOLDER_REPEALED
        );
    }


    public final boolean isTitle12() {
        // True for TITLE12 whether or not it is repealed.
        return (
            state == RecordStatus.TITLE12
            || state == RecordStatus.TITLE12_REPEALED
        );
    }


    public final void appendSpan(Link k) {
        // A null argument is ignored. k is attached after the current last node with its own
        // parent link untouched, so appending a chain adds all of it. Finding the tail walks the
        // whole chain on each call.
        if (k != null) {
            Link p;
            if ((p = spans) == null) {
                spans = k;
            } else {
                Link lastLink = null;
                while (p != null) {
                    lastLink = p;
                    p = p.getParent();
                }
                lastLink.setParent(k);
            }
        }
    }

    public final Link spanAt(int position) {
        // Returns the first span whose start-inclusive, end-exclusive range contains position, and
        // zero-length spans never match. Example: a span at 5 with length 3 covers 5, 6 and 7, so
        // position 8 falls through to a later span or to null.
        for (Link k = spans; k != null; k = k.getParent()) {
            if (k.getStart() <= position && position < k.getStart() + k.getLength()) {
                return k;
            }
        }
        return null;
    }

    /** Truncates the text at {@code pos}, appends {@code newText} and cuts the spans beyond {@code pos}. */
    public final void replaceText(int pos, String newText) {
        // A position at or past the text length leaves text and spans unchanged, and so does any
        // position when text is null.
        if (getTextLength() <= pos) {
            return;
        }

        // newText gets no spans of its own.
        text = text.substring(0, pos) + newText;

        Link previous = null;
        for (Link k = spans; k != null; k = k.getParent()) {
            short length = k.getLength();
            // Here a span starts at getStart() plus getLevel() and its end is inclusive.
            // sliceSpans and spanAt instead use getStart() alone with an exclusive end.
            int start = k.getStart() + k.getLevel();
            int end = start + length - 1;
            if (start <= pos) {
                if (end <= pos) {
                    previous = k;
                    continue;
                } else {
                    k.setParent(null);
                    // The new length is pos minus start plus 1, so the character at pos stays
                    // covered. Example: start 5 with length 10 ends at 14; with pos 8 the length
                    // becomes 10 - (14 - 8) = 4, covering 5 to 8, and the chain is cut after this
                    // span.
                    k.setLength((short) (length - (end - pos)));
                    return;
                }
            } else {
                // This is the first span that starts after pos: it and every later node are
                // detached, and spans becomes null if it was the head. Because the loop stops
                // here, it treats the chain as ordered by start.
                if (previous == null) {
                    spans = null;
                } else {
                    previous.setParent(null);
                }
                return;
            }
        }
    }

    public final boolean isSpecialParagraph() {
        // Only the section and centered-section codes, 20 and 21, count.
        if (type == DocElement.TYPE_CENTERED_SECTION || type == DocElement.TYPE_SECTION) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isUnlinked() {
        // Unlinked means there is no reference group and no annotation, and sszCode is
        // non-negative. A negative sszCode makes the result false even when both are null.
        if (    reference == null
             && annotation == null
             && this.sszCode >= 0
           ) {
            return true;
        } else {
            return false;
        }
    }

}
