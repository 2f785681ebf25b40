/*
 * Holds one document's catalogue data: keys, codes, titles, validity bounds, year ranges, link
 * flags and attached tables. From that data it builds labels, status checks and sort keys for
 * lists and trees. getSortKey packs an order group, a row position, an issuer rank, a year score
 * and a document number into decimal bands of one long, and caches the result, so later changes to
 * the fields it reads do not change it. getSortKeyFor lets the static registry, which maps a list
 * key to an ordered list of document keys, override that key for records whose document key is in
 * cacheKeys. setDocumentKey reads cacheKeys, and initRegistry recreates that set whenever it
 * replaces the registry.
 */
package base;

import app.DateCodes;
import app.ui2.CaseMeta;
import app.ui2.CaseRegistry;
import app.database.TypeCodes;
import legal.catalog.IssuerRegistry;
import app.loader.DocumentLoader;
import app.loader.RecordIndex;
import app.loader.YearRange;
import app.registry.ProductRegistry;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.GroupingOptions;
import app.util.Pair;
import app.view.DocumentLayout;

import enter.AppStart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public final class DocumentRecord {

    //
    // Private constants
    //
 
    private static short sentinelValue = -32000;

    /**
     * Joins a case label to the title, and a title to its subtitle, in the labels built below.
     */
    private static String separator = " - ";
    /**
     * Shown as the main title whenever the title is null or empty.
     */
    private static String missingTitleMessage = "Dokumentum c\u00edme hi\u00e1nyzik!";
    /**
     * Decimal band weights for getSortKey: 10^18 holds the order group, 10^14 a four-digit row
     * value, 10^10 the issuer rank or year score, 10^6 a year score, and the lowest six digits a
     * document number. With the order group at most 6, the largest key stays below Long.MAX_VALUE
     * (about 9.22 x 10^18).
     */
    private static final long majorWeight = (long) Math.pow(10, 18);
    private static final long minorWeight = (long) Math.pow(10, 14);
    private static final long tertiaryWeight = (long) Math.pow(10, 10);
    private static final long quaternaryWeight = (long) Math.pow(10, 6);
    private static int scoreLimit = 1000000;

    //
    // Instance fields
    //

    private DocumentLoader owner;
    /**
     * Zero means not yet computed. A computed key is never zero, because the order group is at
     * least 1 and so contributes at least 10^18.
     */
    private long cachedSortKey = 0L;
    /**
     * Set by setDocumentKey when the key is in cacheKeys. cacheMap is only created and read while
     * this is true.
     */
    private boolean useCache = false;
    /**
     * Maps a list key to the Long that getSortKeyFor returned for that list: either a registry
     * index or the plain sort key.
     */
    private Map cacheMap;
    private int documentKey;
    private long timestamp;
    private short categoryCode;
    private String title;
    private String subtitle;
    private short publishYearCode;
    private short[] tagCodes;
    private byte typeCode;
    private byte[] byteFlags;
    private short validFrom;
    private short validTo;
    private Short[] boxedCodes;
    private short year;
    private short rank;
    private int firstNumber;
    private int lastNumber;
    private DefaultMutableTreeNode treeNode = null;
    private byte spareByte = 0;
    private boolean marked = false;
    private boolean overlayed = false;
    private boolean hidden = false;
    private boolean locked = false;
    private int position;
    private byte mode;
    /**
     * Holds YearRange objects, as the casts in getFilteredEntries and findEntry show. reset sets
     * it to null.
     */
    private Vector entries = new Vector();
    private Vector<DocElement> pending;
    private RecordIndex summary;
    private Hashtable attributes;
    private Hashtable extras;
    private boolean enabled = true;
    /**
     * The link-type sets are changed through setLink or the private helpers, and each of these
     * removes the type from the opposite set when adding it.
     */
    private Set forwardLinks = new HashSet();
    private Set backLinks = new HashSet();
    /**
     * One shared empty array, so getTabs returns an empty array rather than null until loadTabs
     * finds a case registry.
     */
    private static CaseMeta[] emptyTabs = new CaseMeta[0];
    private CaseMeta[] tabs = emptyTabs;
    private Link primaryRef;
    private Link secondaryRef;
    /**
     * Maps a list key to an ArrayList of document keys in list order. getSortKeyFor and
     * findListIndex read positions from it.
     */
    static Map registry;
    /**
     * Document keys whose records take per-list keys from the registry rather than always using
     * getSortKey.
     */
    private static Set cacheKeys;
    private static final Set textTypes;

    //
    // Static initializer
    //

    static {
        // initRegistry assigns the same map again and also creates cacheKeys, so both exist before
        // any record's setDocumentKey reads them.
        registry = new CodeGroupMap();
        initRegistry(registry);
        textTypes = new TextTypeSet();
    }

    @Override
    public final String toString() {
        // Always starts with a space, e.g. " Title - Sub" when a subtitle is set and " Title" when
        // it is not.
        return (this.subtitle != null) ? (" " + this.title + " - " + this.subtitle) : (" " + this.title);
    }

    public DocumentRecord() {
        // Empty constructor
    }

    /**
     * The short argument is stored as rank, which getSortKey uses as the document number unless
     * another source replaces it.
     */
    public DocumentRecord(String title, short code, byte typeArg) {
        this.title = title;
        this.rank = code;
        this.typeCode = typeArg;
    }

    /*
     * Builds and caches a composite sort key from weighted components.
     */
    public final long getSortKey() {
        // Computed once and kept in cachedSortKey. Smaller keys come first in ascending order, so
        // each band breaks ties left by the bands above it.
        if (this.cachedSortKey == 0L) {
            // The type group decides the order band. Groups without a listed case fall through to
            // the resolved type.
            byte typeGroup = TypeTables.classify((short) this.typeCode, this.tagCodes, this.documentKey);
            byte resolvedType = this.getResolvedType();
            int orderKey;
            // Maps group 2 to band 1, groups 1, 3, 6 and 8 to band 2, groups 4 and 7 to band 3,
            // and group 5 to band 5. Every other group gets band 3 or 6.
            switch (typeGroup) {
                case 1:
                case 3:
                case 6:
                case 8:
                    orderKey = 2;
                    break;
                case 2:
                    orderKey = 1;
                    break;
                case 4:
                case 7:
                    orderKey = 3;
                    break;
                case 5:
                    orderKey = 5;
                    break;
                // For an unlisted group, resolved types 5 and 8 join band 3 and everything else
                // goes last, in band 6.
                default:
                    switch (resolvedType) {
                        case 5:
                        case 8:
                            orderKey = 3;
                            break;
                        default:
                            orderKey = 6;
                            break;
                    }
                    break;
            }
            boolean isTextual;
            // Only resolved type 2 takes the textual branch below, which looks up a best court and
            // uses the primary mapping.
            switch (resolvedType) {
                case 2:
                    isTextual = true;
                    break;
                default:
                    isTextual = false;
                    break;
            }
            // 9999 is the largest value a four-digit band holds, so a record with no usable issuer
            // sorts after those that have one.
            int issuerMin = 9999;
            int issuerRank = 9999;
            // A null tagCodes makes the loop throw, which is caught and leaves both values at
            // 9999. If indexOf throws partway through, the minima found so far are kept.
            try {
                short[] issuerArray;
                // Walks every entry of tagCodes, keeping the smallest code and the smallest issuer
                // index.
                for (int idx = (issuerArray = this.tagCodes).length, pos = 0; pos < idx; pos++) {
                    short code = issuerArray[pos];
                    issuerMin = Math.min(issuerMin, code);
                    issuerRank = Math.min(issuerRank, IssuerRegistry.indexOf(code));
                }
            }
            catch (Exception ex) {
                // Ignored
            }
            // Shifts the signed byte into 0..255, e.g. typeCode -128 gives 0 and typeCode 5 gives
            // 133. Later comparisons with 69, 29 and 161 use this shifted value.
            int typeScore = this.typeCode + 128;
            int rowPosition = 0;
            int docNumber = this.rank;
            if (typeScore == 69) {
                // Keeps the low six digits of the document key, e.g. 12345678 gives 345678, so the
                // number fits the lowest band.
                docNumber = this.documentKey % 1000000;
            }
            long sortValue = majorWeight * orderKey;
            if (isTextual) {
                // The pair's first element is a CaseMeta that supplies the number and year. Its
                // second element is an Integer that offsets the row value in the branches below.
                Pair refPair = AppStart.getSession().getDocumentStore().findBestCourt(this);
                if (refPair != null) {
                    docNumber = ((CaseMeta) refPair.getFirst()).getNumber();
                }
                GroupingOptions rowOptions = AppConfig.primaryMapping.findOrder(typeScore, this.tagCodes);
                // 3100 minus the year puts later years first in ascending order: 2020 gives 1080
                // and 2021 gives 1079. For type scores 29 and 161, the year field replaces that year
                // unless it holds Short.MIN_VALUE.
                int yearScore = 3100 - ((typeScore == 29 || typeScore == 161) && this.year != -32768 ? this.year :
                    (refPair == null ? DateCodes.getFullYear(this.publishYearCode) : ((CaseMeta) refPair.getFirst()).getYear()));
                // Mapped rows below 300 keep their own row value whether or not a court was found.
                boolean fallbackFlag = rowOptions != null && rowOptions.getFlags() < 300;
                if (fallbackFlag || refPair == null) {
                    // The row value is the mapping's flags (0..299) when fallbackFlag is set,
                    // flags + 800 when a mapping exists, and otherwise typeScore + 2300, all
                    // capped at 3300. E.g. no mapping and typeScore 40 give 2340 x 10^14.
                    sortValue += minorWeight * Math.min((fallbackFlag ? rowOptions.getFlags() : ((rowOptions != null) ? rowOptions.getFlags() + 800 : (typeScore + 2300))), 3300);
                    // Issuer rank and year score are added only when the mapping asks for them, so
                    // a missing mapping leaves both bands at zero.
                    if (rowOptions != null && rowOptions.includesIssuer()) {
                        sortValue += tertiaryWeight * Math.min(issuerRank, 9999);
                    }
                    if (rowOptions != null && rowOptions.includesYear()) {
                        sortValue += quaternaryWeight * yearScore;
                    }
                } else if (rowOptions != null && rowOptions.getFlags() < 600) {
                    sortValue += minorWeight * (300 + ((Integer) refPair.getSecond()).intValue());
                    sortValue += tertiaryWeight * yearScore;
                } else {
                    sortValue += minorWeight * (700 + ((Integer) refPair.getSecond()).intValue());
                    sortValue += tertiaryWeight * yearScore;
                }
                // Subtracting from 999999 puts higher numbers first: 45 gives 999954 and 46 gives
                // 999953. docNumber must stay in 0..999999 to remain inside this band.
                sortValue += 999999 - docNumber;
            } else if (typeGroup == 4) {
                // Group 4 takes row 9999, after mapped rows, then newer years first. The issuer
                // band stays zero.
                sortValue += minorWeight * 9999L;
                sortValue += quaternaryWeight * (3100 - DateCodes.getFullYear(this.publishYearCode));
                sortValue += 999999 - docNumber;
            } else if (orderKey == 5) {
                // The mapping is queried with a fixed tag list of {9999} instead of the record's
                // tags, so issuers do not affect the row here.
                GroupingOptions rowOptions = AppConfig.tertiaryMapping.findOrder(typeScore, new short[]{9999});
                int rowOrder = rowOptions == null ? 9999 : rowOptions.getFlags();
                // A mapped -1 counts as no position and is sent to the end with 9999.
                if (rowOrder == -1) {
                    rowOrder = 9999;
                }
                sortValue += minorWeight * Math.min(rowOrder, 9999);
                sortValue += tertiaryWeight * 9999L;
                // The document number is ordered by hundreds first, highest first, with the units
                // added ascending on the next line. E.g. 1234 gives (99 - 12) x 100 = 8700, then
                // 8700 + 34 = 8734.
                sortValue += quaternaryWeight * (3100 - DateCodes.getFullYear(this.publishYearCode)) + (99 - docNumber / 100) * 100 % 1000000;
                sortValue += docNumber % 100;
            } else {
                // Reached for non-textual records outside group 4 and band 5, with row order
                // coming from the secondary mapping.
                GroupingOptions rowOptions = AppConfig.secondaryMapping.findOrder(typeScore, this.tagCodes);
                int rowOrder = rowOptions == null ? -1 : rowOptions.getFlags();
                // With no mapped row, the store's position for the type is used and shifted past
                // the mapping's largest index, so these rows follow all mapped ones. isTextual is
                // false in this branch, so 0 is passed. Integer.MAX_VALUE is left as is and capped
                // to 9999 below.
                if (rowOrder == -1
                        && (rowOrder = AppStart.getSession().getDocumentStore().getPosition(this.typeCode, isTextual ? 1 : 0)) != Integer.MAX_VALUE) {
                    rowOrder += AppConfig.secondaryMapping.getMaxIndex() + 1;
                }
                sortValue += minorWeight * Math.min(rowOrder, 9999);
                if (rowOptions != null && rowOptions.includesIssuer()) {
                    sortValue += tertiaryWeight * Math.min(issuerRank, 9999);
                }
                sortValue += quaternaryWeight * (3100 - DateCodes.getFullYear(this.publishYearCode));
                // A negative rank is shifted up by 32767, e.g. -1 becomes 32766 and gives 967233,
                // so it still lands inside the lowest band.
                sortValue += 999999 - (docNumber < 0 ? docNumber + 32767 : docNumber);
            }
            this.cachedSortKey = sortValue;
        }
        return this.cachedSortKey;
    }

    /*
     * getSortKeyFor: finds order in registry or returns default sort
     */
    public final long getSortKeyFor(int listKey) {
        // Without useCache this is the plain sort key. Otherwise the record's index in the
        // registry list for listKey is used, or the plain key when it is not listed, and the
        // result is memoised per list key.
        if (!this.useCache) {
            return this.getSortKey();
        }
        Long cached = (Long) this.cacheMap.get(listKey);
        if (cached == null) {
            long index;
            // A missing list or an absent document key both give -1, meaning not listed.
            if (!registry.containsKey(listKey) || !((ArrayList) registry.get(listKey)).contains(this.documentKey)) {
                index = -1L;
            } else {
                index = ((ArrayList) registry.get(listKey)).indexOf(this.documentKey);
            }
            // List indices (0, 1, 2, ...) are far below any getSortKey value (at least 10^18), so
            // listed records come before unlisted ones, in list order.
            cached = (index == -1L) ? this.getSortKey() : index;
            // Cached for good: later registry changes for this list key are not seen by this
            // record.
            this.cacheMap.put(listKey, cached);
        }
        return cached;
    }

    /**
     * Uses the same lookup as getSortKeyFor: the position in the registry list for key, or -1 when
     * the list or the document key is absent.
     */
    private long findListIndex(int key) {
        long index;
        if (registry.containsKey(key) && ((ArrayList) registry.get(key)).contains(this.documentKey)) {
            index = ((ArrayList) registry.get(key)).indexOf(this.documentKey);
        } else {
            index = -1L;
        }
        return index;
    }

    public final int getDocumentKey() {
        return this.documentKey;
    }

    public final void setDocumentKey(int documentKey) {
        this.documentKey = documentKey;
        // Each call with a key in cacheKeys starts a fresh cacheMap, dropping earlier per-list
        // values. When the key is not in cacheKeys, the old map is kept but no longer read.
        this.useCache = cacheKeys.contains(documentKey);
        if (this.useCache) {
            this.cacheMap = new HashMap();
        }
    }

    private long getTimestamp() {
        return this.timestamp;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final short getCategoryCode() {
        return this.categoryCode;
    }

    public final void setCategoryCode(short categoryCode) {
        this.categoryCode = categoryCode;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSubtitleWithYear() {
        if (this.subtitle == null) {
            return null;
        }
        // Only shifted type 37 gets the year suffix. The year is the code's offset plus 1940, e.g.
        // offset 80 gives 2020.
        boolean annual = this.typeCode + 128 == 37;
        return this.subtitle + (annual ? " Megjelen\u00e9si \u00e9v:" + (DateCodes.getCodeYearOffset(this.publishYearCode) + 1940) : "");
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final short getPublishYearCode() {
        return this.publishYearCode;
    }

    public final void setPublishYearCode(short publishYearCode) {
        this.publishYearCode = publishYearCode;
    }

    public final short[] getTagCodes() {
        return this.tagCodes;
    }

    public final void setTagCodes(short[] tagCodes) {
        this.tagCodes = tagCodes;
    }

    public final byte getTypeCode() {
        return this.typeCode;
    }

    public final void setTypeCode(byte typeCode) {
        this.typeCode = typeCode;
    }

    public final byte[] getByteFlags() {
        return this.byteFlags;
    }

    public final void setByteFlags(byte[] byteFlags) {
        this.byteFlags = byteFlags;
    }

    public final short getValidFrom() {
        return this.validFrom;
    }

    public final void setValidFrom(short validFrom) {
        this.validFrom = validFrom;
    }

    public final short getValidTo() {
        return this.validTo;
    }

    public final void setValidTo(short validTo) {
        this.validTo = validTo;
    }

    public final Short[] getBoxedCodes() {
        return this.boxedCodes;
    }

    public final void setBoxedCodes(Short[] boxedCodes) {
        this.boxedCodes = boxedCodes;
    }

    public final short getYear() {
        return this.year;
    }

    public final void setYear(short year) {
        this.year = year;
    }

    public final short getRank() {
        return this.rank;
    }

    public final void setRank(short rank) {
        this.rank = rank;
    }

    public final int getFirstNumber() {
        return this.firstNumber;
    }

    public final void setFirstNumber(int firstNumber) {
        this.firstNumber = firstNumber;
    }

    public final int getLastNumber() {
        return this.lastNumber;
    }

    public final void setLastNumber(int lastNumber) {
        this.lastNumber = lastNumber;
    }

    public final DefaultMutableTreeNode getTreeNode() {
        return this.treeNode;
    }

    public final void setTreeNode(DefaultMutableTreeNode treeNode) {
        this.treeNode = treeNode;
    }

    // Unused method: getDefaultType
    private byte getDefaultType() {
        return 0;
    }

    public final boolean isMarked() {
        return this.marked;
    }

    public final void setMarked(boolean marked) {
        this.marked = marked;
    }

    private int getPosition() {
        return this.position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final byte getMode() {
        return this.mode;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final Vector getEntries() {
        return this.entries;
    }

    /*
     * hasMatchingEntry: checks the filtered entries against the given range
     */
    public final boolean hasMatchingEntry(YearRange range) {
        // Looks only at entries inside the record's own validity (see getFilteredEntries). An
        // empty filtered list is false without calling findClosest.
        boolean match = false;
        Vector entries = getFilteredEntries();
        if (entries.size() > 0) {
            Object found = YearRange.findClosest(range, entries, false);
            if (found != null) {
                match = true;
            }
        }
        return match;
    }

    public final Vector getFilteredEntries() {
        Vector filtered = new Vector();
        // validTo minus one is passed as the inclusive end, in the same way isValidIn does. The
        // short arithmetic is cast back to short.
        short adjustedEnd = (short) (validTo - 1);
        for (YearRange entry : (Vector<YearRange>) entries) {
            if (AppUtils.rangesOverlap(validFrom, adjustedEnd, entry.getFrom(), entry.getTo())) {
                filtered.add(entry);
            }
        }
        return filtered;
    }

    public final void setEntries(Vector entries) {
        this.entries = entries;
    }

    public final Vector<DocElement> getPending() {
        return this.pending;
    }

    public final void setPending(Vector pending) {
        this.pending = pending;
    }

    public final RecordIndex getSummary() {
        return this.summary;
    }

    public final void setSummary(RecordIndex summary) {
        this.summary = summary;
    }

    public final Hashtable getAttributes() {
        return this.attributes;
    }

    public final void setAttributes(Hashtable attributes) {
        this.attributes = attributes;
    }

    public final Hashtable getExtras() {
        return this.extras;
    }

    public final void setExtras(Hashtable extras) {
        this.extras = extras;
        // The overlayed flag follows whether extras is non-null, so passing null clears it.
        this.setOverlayed(this.extras != null);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = true;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = true;
    }

    private boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = true;
    }

    public final boolean isOverlayed() {
        return this.overlayed;
    }

    private void setOverlayed(boolean val) {
        this.overlayed = val;
    }

    /**
     * The private link helpers mirror setLink, but skip the known-type check in REVERSE_LINK_INFO.
     */
    private void addBackLink(LinkType link) {
        this.backLinks.add(link);
        this.forwardLinks.remove(link);
    }

    private void removeBackLink(LinkType link) {
        this.backLinks.remove(link);
    }

    private void addForwardLink(LinkType link) {
        this.forwardLinks.add(link);
        this.backLinks.remove(link);
    }

    private void removeForwardLink(LinkType link) {
        this.forwardLinks.remove(link);
    }

    public final boolean hasBackLink(LinkType link) {
        // Only link types present in REVERSE_LINK_INFO are looked up. Others are logged and count
        // as absent.
        if (DocumentLayout.REVERSE_LINK_INFO.containsKey(link)) {
            return this.backLinks.contains(link);
        }
        AppUtils.logInfo("Unknown reverselink type: " + link);
        return false;
    }

    public final boolean hasForwardLink(LinkType link) {
        if (DocumentLayout.REVERSE_LINK_INFO.containsKey(link)) {
            return this.forwardLinks.contains(link);
        }
        AppUtils.logInfo("Unknown reverselink type: " + link);
        return false;
    }

    /**
     * Moves a known link type into the back set or the forward set and removes it from the other
     * one. Unknown types are logged and leave both sets unchanged.
     */
    public final void setLink(LinkType link, boolean state, boolean back) {
        if (DocumentLayout.REVERSE_LINK_INFO.containsKey(link)) {
            if (back) {
                this.backLinks.add(link);
                DocumentRecord.this.forwardLinks.remove(link);
            } else {
                this.forwardLinks.add(link);
                DocumentRecord.this.backLinks.remove(link);
            }
        } else {
            AppUtils.logInfo("Unknown reverselink type: " + link);
        }
    }

    public final String getQualifiedTitle() {
        // The store may give a case label for this key. Without one the result is just the title,
        // with no separator.
        String caseLabel = AppStart.getSession().getDocumentStore().getCaseLabel(this.documentKey);
        return ((caseLabel != null) ? (caseLabel + separator) : "") + this.title;
    }

    public final String getDisplayLabel(boolean prefix) {
        // Part 0 of getLabelParts, followed by the separator and the subtitle with year when that
        // subtitle is non-empty.
        return this.getLabelParts(prefix)[0]
                + (AppUtils.isNullOrEmpty(this.getSubtitleWithYear())
                ? ""
                : (separator + this.getSubtitleWithYear()));
    }

    public final String[] getLabelParts(boolean prefix) {
        // Returns {main title, subtitle or a single space, both joined by a space}. The main title
        // is prefixed with the case label when prefix is true.
        String mainTitle = AppUtils.isNullOrEmpty(this.title)
                ? missingTitleMessage
                : (prefix ? this.getQualifiedTitle() : this.title);
        String subtitle = (this.getSubtitleWithYear() == null)
                ? " "
                : this.getSubtitleWithYear();
        return new String[]{mainTitle, subtitle, (mainTitle + " " + subtitle)};
    }

    public final String getRelationLabel() {
        String[] parts = this.getLabelParts(false);
        // Records whose shifted type is in textTypes and that have a real subtitle get the
        // subtitle first, joined to the title by a fixed word. All others get the combined part 2.
        if (AppUtils.isNotEmpty(parts[1]) && !" ".equals(parts[1]) && DocumentRecord.textTypes.contains(this.typeCode + 128)) {
            return (parts[1] + " sz\u00f3l\u00f3 " + parts[0]);
        }
        return parts[2];
    }

    public final boolean isForeign() {
        // Only the record whose key equals the current product id counts as not foreign.
        return this.documentKey != AppConfig.getCurrentProductId();
    }

    /**
     * The window of the product's own document (its key is the current product id) stays open:
     * only the other documents can be closed or iconified.
     */
    public final boolean isClosable() {
        return isForeign();
    }

    /**
     * True when the record's validity overlaps the given time state; the end of the validity is
     * exclusive, as in getFilteredEntries. A null state matches every record.
     */
    public final boolean isValidIn(YearRange range) {
        if (range == null) {
            return true;
        }
        return AppUtils.rangesOverlap(validFrom, (short) (validTo - 1), range.getFrom(), range.getTo());
    }

    public final YearRange findPrimaryEntry() {
        // Returns the first flagged range in list order, or null when none is flagged.
        for (YearRange range : (Vector<YearRange>) this.entries) {
            if (range.isFlagged()) {
                return range;
            }
        }
        return null;
    }

    public final boolean isOfListedType() {
        // Compares the shifted type (typeCode + 128) with each configured group code.
        int encoded = this.typeCode + 128;
        for (Integer typeVal : AppConfig.groupTypeCodes) {
            if (encoded == typeVal) {
                return true;
            }
        }
        return false;
    }

    public final byte getResolvedType() {
        // Group 99 means no group was classified, so the type is resolved from the shifted type
        // code instead.
        byte group = TypeTables.classifyGroup((short) this.typeCode, this.tagCodes, this.documentKey);
        return (group == 99)
                ? TypeCodes.resolve(this.typeCode + 128)
                : group;
    }

    /**
     * Same classification that getSortKey uses as its first step.
     */
    private byte computeBaseType() {
        return TypeTables.classify((short) this.typeCode, this.tagCodes, this.documentKey);
    }

    // Sets the owner
    private void setOwner(DocumentLoader loader) {
        this.owner = loader;
    }

    public final DocumentLoader getOwner() {
        return this.owner;
    }

    private synchronized boolean isOwnedBy(DocumentLoader loader) {
        // Compares with equals, and is false when no owner is set.
        return (this.owner != null && this.owner.equals(loader));
    }

    public final boolean isInactive() {
        // Withdrawn records are always inactive. Otherwise the record is active when today lies
        // within validFrom..validTo, with both bounds inclusive here.
        if (AppStart.getSession().getDocumentStore().isWithdrawn(this.documentKey)) {
            return true;
        }
        short today = DateCodes.todayCode();
        if (this.validFrom <= today && this.validTo >= today) {
            return false;
        }
        return true;
    }

    public final boolean isFuture() {
        short today = DateCodes.todayCode();
        // Strictly later than today, so a record that starts today is not future.
        if (this.validFrom > today) {
            return true;
        }
        return false;
    }

    public final YearRange findEntry(short year) {
        // -32767 asks for the flagged primary entry instead of a year match.
        if (year == -32767) {
            return this.findPrimaryEntry();
        }
        // The first range that includes the year wins, or null when none does.
        for (YearRange entry : (Vector<YearRange>) this.entries) {
            if (entry.includes(year)) {
                return entry;
            }
        }
        return null;
    }

    public final String joinTagCodes() {
        // Null array gives null and an empty array gives an empty string. E.g. {3, 7} gives "3;7".
        // The two join methods below follow the same rule.
        if (this.tagCodes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String sep = "";
        for (short code : this.tagCodes) {
            sb.append(sep);
            sep = ";";
            sb.append(code);
        }
        return sb.toString();
    }

    public final String joinByteFlags() {
        if (this.byteFlags == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String sep = "";
        for (byte b : this.byteFlags) {
            sb.append(sep);
            sep = ";";
            sb.append(b);
        }
        return sb.toString();
    }

    public final String joinBoxedCodes() {
        if (this.boxedCodes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String sep = "";
        for (Short num : this.boxedCodes) {
            sb.append(sep);
            sep = ";";
            sb.append(num);
        }
        return sb.toString();
    }

    /**
     * Clears flags and links, then empties each attached collection before dropping it, so other
     * holders of those objects see them empty. hidden, enabled, the sort key caches, tabs and refs
     * are not touched.
     */
    public final void reset() {
        this.marked = false;
        this.overlayed = false;
        this.locked = false;
        this.forwardLinks.clear();
        this.backLinks.clear();
        if (this.entries != null) {
            this.entries.clear();
            this.entries = null;
        }
        if (this.pending != null) {
            this.pending.clear();
            this.pending = null;
        }
        if (this.summary != null) {
            this.summary.resetAll();
            this.summary = null;
        }
        if (this.attributes != null) {
            this.attributes.clear();
            this.attributes = null;
        }
        if (this.extras != null) {
            this.extras.clear();
            this.extras = null;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires the exact same class, then compares document keys only. Titles and other fields
        // do not matter.
        if (other == null || this.getClass() != other.getClass()) {
            return false;
        }
        return (this.documentKey == ((DocumentRecord) other).documentKey);
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: equal document keys give equal hashes.
        return this.documentKey;
    }

    public final CaseMeta[] getTabs() {
        return this.tabs;
    }

    public final void loadTabs() {
        CaseRegistry registry;
        // Without a desktop or a case registry, tabs keep their previous value (initially the
        // shared empty array).
        if (AppStart.getSession().getDesktop() != null
                && (registry = AppStart.getSession().getDesktop().getCaseRegistry()) != null) {
            this.tabs = (CaseMeta[]) registry.getCasesForIssuer(this.documentKey).toArray(new CaseMeta[0]);
        }
    }

    public final YearRange resolveEntry(YearRange query) {
        // Resolved type 1 returns the query unchanged. Otherwise the first tab's year gives a
        // one-day range on January 1 of that year, with the query as its parent.
        if (this.getResolvedType() != 1) {
            if (this.tabs != null && this.tabs.length > 0) {
                int year = this.tabs[0].getYear();
                short encoded = DateCodes.encodeYearStart(year, (byte) 1, (byte) 1);
                YearRange fallback = new YearRange(encoded, encoded);
                fallback.setParent(query);
                return fallback;
            }
            // Otherwise a range that starts and ends at the query's start
            if (query != null) {
                // With no tabs, this is a zero-length range at the query's start. A null query
                // with no tabs is returned as null.
                return new YearRange(query.getFrom(), query.getFrom());
            }
        }
        return query;
    }

    public final Link getPrimaryRef() {
        return this.primaryRef;
    }

    public final void setPrimaryRef(Link primary) {
        this.primaryRef = primary;
    }

    public final Link getSecondaryRef() {
        return this.secondaryRef;
    }

    public final void setSecondaryRef(Link secondary) {
        this.secondaryRef = secondary;
    }

    public final boolean isUnregistered() {
        // True when the document key is not one the product registry reserves.
        return !ProductRegistry.isReservedId(this.documentKey);
    }

    public static void initRegistry(Map data) {
        // Also replaces cacheKeys with a new set. Records already set up keep their useCache flag
        // and cached values until setDocumentKey is called again.
        registry = data;
        cacheKeys = new CodeSet();
    }
}
