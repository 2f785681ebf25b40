package app.search;

import app.AppUtil;
import app.RangeFilter;
import app.RowHierarchy;
import app.ShortRange;
import app.license.AppState;
import app.util.AppConfig;
import app.util.Tree;
import app.util.KeyedTreeNode;
import base.DocElement;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Wraps a response stream and optionally checks its leading status byte.
 */

public class ResponseReader {

    /**
     * When the status byte is read, the stream is left positioned just past it.
     */
    private InputStream stream;

    public ResponseReader(InputStream reponse) throws UpdateException, IOException {
        this(reponse, true);
    }


    public ResponseReader(InputStream response, boolean responseErrorLookup) throws UpdateException, IOException {
        this(response, responseErrorLookup, true);
    }

    /**
     * Reads the status byte of the response when requested.
     * @param response the response stream
     * @throws IOException if the status byte cannot be read
     * @throws UpdateException if the status byte reports an error
     */
    public ResponseReader(InputStream response, boolean responseErrorLookup, boolean throwIfError) throws UpdateException, IOException {
        this.stream = response;
        // The check also depends on global settings. It runs when AppConfig.fl is false or
        // either AppState condition holds; otherwise no byte is consumed.
        if (responseErrorLookup 
                && (!AppConfig.fl || AppState.isFlagV() 
                    || AppState.isStatusCheckForced())) {
            byte errorCode;

            // Read the return code: 0 - ok
            try {
                // read() returns 0 to 255, or -1 at end of stream. The cast turns 128 to 255 into
                // negatives, so 200 becomes -56.
                errorCode = (byte) stream.read();
            } catch (Exception ex) {
                // ERROR: We cannot read the return code!
                throw new IOException();
            }
            // With throwIfError false, a nonzero status is consumed but neither logged nor thrown.
            // Only positive codes are clamped, so 25 becomes 19, while -1 from an empty stream
            // stays -1.
            if (errorCode != 0 && throwIfError) {
                // codes above 19 are reported as 19
                if (errorCode > 19) {
                    errorCode = 19;
                }
                ErrorLog.logCode(errorCode);
                throw new UpdateException(errorCode);
            }
        }
    }

    public final InputStream getStream() {
        return stream;
    }

    private void setStream(InputStream stream) {
        this.stream = stream;
    }
    
    public ResponseReader() {
    }

    /**
     * Matches consecutive document elements into pairs.
     *
     * @param records
     * @param num
     * @param col
     * @param useFilter
     * @return map from each paired element to the element following it
     */
    public static Map buildMatchMap(Vector records, short num, short col, boolean useFilter) {
        // The map stays empty if no pair qualifies. On any exception, the error is logged and
        // whatever was collected so far is returned.
        Map map = new HashMap();

        try {

            ShortRange shortRange = new ShortRange(num, col, useFilter);
            List filteredElements = new ArrayList(100);
            Map elementPairs = new HashMap(100);
            DocElement prev = null;
            // Collect and filter all elements
            for (Iterator iterator = records.iterator(); iterator.hasNext();) {
                DocElement element = (DocElement) iterator.next();
                // Out-of-range elements are skipped without breaking a run. An in-range element
                // that fails the filter resets prev, so pairs only join consecutive accepted
                // elements.
                if (RangeFilter.matchesRange(element, num, shortRange)) {
                    if (!element.isBlank() && !RangeFilter.isNegativeSpan(element) && RangeFilter.isIncludedType(element.getType(), true)) {
                        filteredElements.add(element);
                        if (prev != null) {
                            elementPairs.put(prev, element);
                        }
                        prev = element;
                    } else {
                        prev = null;
                    }
                }
            }

            RowHierarchy rowHierarchy = RowHierarchy.fromRows(filteredElements);
            Map rowLevelMap = rowHierarchy.getLevels();
            Map sortedLevelMap = new TreeMap(rowLevelMap);
            Tree currentRowHierarchy = null;
            // The TreeMap orders levels by key, and the loop keeps the last level whose key is not
            // above num. For example, keys 1, 3 and 5 with num 4 select level 3.
            Iterator entrySetIterator = sortedLevelMap.entrySet().iterator();
            while (entrySetIterator.hasNext()) {
                Map.Entry rowLevelMapEntry = (Map.Entry) entrySetIterator.next();
                if (((Short) rowLevelMapEntry.getKey()).shortValue() > num) {
                    break;
                }
                currentRowHierarchy = (Tree) rowLevelMapEntry.getValue();
            }

            if (currentRowHierarchy != null) {
                for (Iterator iterator = elementPairs.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry candidate = (Map.Entry) iterator.next();

                    KeyedTreeNode nodePrev = currentRowHierarchy.find(((DocElement) candidate.getKey()).getSszCode());
                    KeyedTreeNode nodeNext = currentRowHierarchy.find(((DocElement) candidate.getValue()).getSszCode());
                    // Both elements must be present in the hierarchy
                    boolean pair = nodePrev != null && nodeNext != null;

                    pair = pair && isValidPair(nodePrev, nodeNext);

                    // An element already used as the second of a pair may not start another pair.
                    if (pair && !map.values().contains(candidate.getKey())) {
                        map.put(candidate.getKey(), candidate.getValue());
                    }
                }
            }
        } catch (Exception ex) {
            AppUtil.logError(ex);
        }
        return map;
    }

    /**
     * Check if two document elements forms a pair
     *
     * @param nodePrev
     * @param nodeNext
     * @return true if the nodes form a pair
     */
    public static boolean isValidPair(KeyedTreeNode nodePrev, KeyedTreeNode nodeNext) {
        // Rules in order: type 2 then 18 pairs when the nodes share a parent or next is prev's
        // first child. Type 3, 7 or 19 followed by 18 always pairs. Otherwise the types must be
        // equal, with no type 19 at prev or above it.
        if (nodePrev != null && nodeNext != null) {
            byte typePrev = ((DocElement) nodePrev.getValue()).getType();
            byte typeNext = ((DocElement) nodeNext.getValue()).getType();
            if ((nodePrev.getParent() == nodeNext.getParent()
                    || nodePrev.getChildren() != null
                    && !nodePrev.getChildren().isEmpty()
                    && nodePrev.getChildren().get(0) == nodeNext)
                    && typePrev == 2
                    && typeNext == 18) {
                return true;
            }
            if (typePrev == 3
                    && typeNext == 18) {
                return true;
            }
            if (typePrev == 7
                    && typeNext == 18) {
                return true;
            }
            if (typePrev == 19
                    && typeNext == 18) {
                return true;
            }
            if (hasType19Ancestor(nodePrev) || typePrev != typeNext) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Method that checks upwards if there is an ancestor with type 19 in the Tree.
     *
     * @param nodePrev
     * @return true if the node or one of its ancestors has type 19
     */
    private static boolean hasType19Ancestor(KeyedTreeNode nodePrev) {
        // The node itself counts, so a type 19 node returns true. Nodes with a null value are
        // passed over.
        KeyedTreeNode node = nodePrev;
        while (node != null) {
            if (node.getValue() != null && ((DocElement) node.getValue()).getType() == 19) {
                return true;
            }
            node = node.getParent();
        }
        return false;
    }
}
