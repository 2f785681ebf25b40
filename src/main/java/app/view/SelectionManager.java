package app.view;

import app.license.AppState;

import app.util.Pair;

import base.DocElement;

import enter.AppStart;

import java.util.List;
import java.util.Vector;

/**
 * Manages the text selections of a document panel: changing them, clearing 
 * them and computing the highlighted offsets for painting.
 */
public final class SelectionManager {
    /**
     * The selection currently being traced by the user's cursor
     * during mouse drags.
     */
    private Selection current;
    
    /**
     * A utility field to store the last unit the mouse pointer was on
     * while tracing a selection.
     */
    private DocumentLayout lastUnit = null;
    
    /**
     * The index of the layout at which the last selection was started, 
     * or -1 if there is none.
     */
    private int selectedIndex = NO_INDEX;
    
    /**
     * The index of lastUnit in the document's list of layouts.
     */
    private int lastIndex;
    
    /**
     * All selection ranges of the panel.
     */
    private Vector ranges;
    
    /**
     * The doc panel which hosts this object.
     */
    private DocumentPanel owner;
    
    /**
     * The list of DocumentLayout objects used when selecting everything.
     */
    private List pendingUnits;
    
    /**
     * Dummy "no-index" constant.
     */
    private static final int NO_INDEX = -1;
    
    /**
     * Whether the application was already told about the first selection.
     */
    private static volatile boolean notified = false;
    
    /**
     * Constructs a new SelectionManager object taking a document panel as a parameter.
     * 
     * @param host the host document panel
     */
    public SelectionManager(DocumentPanel host) {
        // Starts with room for five ranges and grows five at a time.
        this.ranges = new Vector(5, 5);
        this.owner = host;
    }
    
    /**
     * Sets the list of units and clears all selections.
     * 
     * @param units the list of units
     */
    public final void setPendingUnits(List units) {
        this.pendingUnits = units;
        // Clears the old ranges without repainting; the caller decides when to paint.
        this.reset(false);
    }
    
    /**
     * Extends the current selection. Invoked on mouse dragging.
     * 
     * @param posInfo the layout index and the row within it
     * @param w the horizontal position
     * @param h the vertical position
     */
    public final void extendSelection(int[] posInfo, int w, int h) {
        // With no range there is nothing to extend, since a drag always continues the most
        // recently added range.
        if (ranges.size() == 0) 
            return;
        
        current = (Selection) ranges.get(ranges.size() - 1);
        // continue from the last traced unit
        lastUnit = current.endParagraph;
        this.updateSelection(posInfo, w, h);
    }
    
    /**
     * Moves the end of the current selection to the given position.
     * 
     * @param posInfo the layout index and the row within it
     * @param w the horizontal position
     * @param h the vertical position
     */
    public final void updateSelection(int[] posInfo, int w, int h) {
        int pos, c, k, res;
        DocumentLayout unit;
        
        pos = posInfo[0];
        c = posInfo[1];
        
        // Positions past the last layout are ignored rather than clamped.
        if (pos >= owner.getDocument().getLines().size()) 
            return;
        
        unit = (DocumentLayout) owner.getDocument().getLines().get(pos);
        
        // Entering an unselectable unit forgets the last unit, so the next selectable unit is
        // treated as a fresh start and no units are filled in between.
        if (unit.getRows()[0].getType() == 67) {
            // units of this type cannot be selected
            lastUnit = null;
            return;
        }
        
        if (current == null) return;
        if (unit != lastUnit) {
            if (lastUnit != null) {
                // True whenever pos differs from lastIndex.
                if(Math.abs(pos - lastIndex) > 0) {
                    int end, lastLayout, currentLayout, inc; 
                    
                    lastLayout = lastUnit.getPosition();
                    currentLayout = unit.getPosition();
                    end = unit.charIndexAt(owner, w, c);
                    current.endParagraph = unit;
                    // The column found in row c becomes an offset into the whole unit. Example:
                    // with row starts {0, 40}, row 1 and column 7 give 47.
                    current.endPos = end + unit.getRowStarts()[c];
                    inc = 1;
                    // Steps backwards when the pointer moved up. Example: from layout 6 to 3 the
                    // loop lays out 6, 5 and 4, and unit 3 is laid out at the end of this method.
                    if (lastLayout > currentLayout) inc = -1;
                    
                    // lay out every unit passed over since the last move
                    for (k = lastLayout; k != currentLayout; k += inc) {
                        owner.layoutFrom((DocumentLayout) owner.getDocument().getLines().get(k));
                    }
                }
            }
            
            lastUnit = unit;
            lastIndex = pos;
        }
        
        // A negative offset means the unit cannot be selected, so the end set above is kept.
        if ((res = this.computeOffset(w, h, c, unit)) >= 0) {
            current.endParagraph = unit;
            current.endPos = res;
            current.setAnchored(true);
        }
        
        owner.layoutFrom(unit);
    }
    
    /**
     * Starts a new selection at the given position.
     * 
     * @param posInfo the layout index and the row within it
     * @param w the horizontal position
     * @param h the vertical position
     */
    public final void beginSelection(int[] posInfo, int w, int h) {
        int pos, c, res;
        DocumentLayout start;
        
        try {
            // safety boundaries
            pos = posInfo[0];
            c = posInfo[1];
            // Positions past the end are clamped to the last layout. With no layouts at all the
            // lookup throws, and the exception below stops the selection from starting.
            if (pos >= owner.getDocument().getLines().size()) 
                pos = owner.getDocument().getLines().size() - 1;
            
            start = (DocumentLayout) owner.getDocument().getLines().get(pos);
            // Recorded even when the unit turns out to be unselectable and no range is started.
            selectedIndex = pos;
            
            if ((res = this.computeOffset(w, h, c, start)) >= 0) {
                current = new Selection(start, start, res, res);
                ranges.add(current);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Finishes the selection drag.
     */
    public final void finishDrag() {
        // drop the current selection unless it is special
        if (current == null || !current.isSpecial()) {
            // A non-special range is dropped once the drag ends. When current is null, this remove
            // finds nothing, since only Selection objects are ever added.
            ranges.remove(current);
            current = null;
        }
        
        // The application is told only if some range is left after the drag.
        if (current != null || ranges.size() != 0) announceOnce();
        
        lastUnit = null;
    }
    
    /**
     * A getter method to retrieve the selected index.
     * 
     * @return the selected index
     */
    public final int getSelectedIndex() {
        return this.selectedIndex;
    }
    
    /**
     * Clears all selections.
     * 
     * @param update do you want to repaint the pane?
     */
    public final void reset(boolean update) {
        selectedIndex = NO_INDEX;
        current = null;
        ranges.clear();
        
        // Repaints only on request, so callers can batch a reset with later changes.
        if (update) owner.repaintIfRequested();
    }
    
    /**
     * Removes the given position from the selections, splitting a selection 
     * where needed.
     * 
     * @param posInfo the layout index and the row within it
     * @param w the horizontal position
     * @param h the vertical position
     * @return <tt>true<tt> if a selection was changed, <tt>false<tt> otherwise
     */
    public final boolean trimSelection(int[] posInfo, int w, int h) {
        int pos, c, res, k;
        boolean modded, reversed, forward;
        DocumentLayout layout, start, end, before;
        Selection selection, after;
        int startPos, endPos;
        
        pos = posInfo[0];
        c = posInfo[1];
        if (pos >= owner.getDocument().getLines().size()) 
            return false;
        // Trimming at the unit where the last selection started forgets that start index.
        if (pos == selectedIndex) 
            selectedIndex = NO_INDEX;
        
        layout = (DocumentLayout) owner.getDocument().getLines().get(pos);
        // May be -1 for an unselectable unit, so the offset checks below fail for it.
        res = this.computeOffset(w, h, c, layout);
        modded = false;
        
        // Each range is checked against the trimmed unit. A unit strictly inside a range splits it
        // in two. A unit at either end narrows that range or removes it.
        for(k = 0; k < ranges.size(); k++) {
            selection = (Selection) ranges.get(k);
            reversed = selection.isReversed();
            start = selection.getCorrectStartParagraph();
            end = selection.getCorrectEndParagraph();
            // reversed and forward decide which raw field holds the corrected start or end, so
            // every write below goes through them.
            forward = selection.isForward();
            startPos = selection.getCorrectStartPos();
            endPos = selection.getCorrectEndPos();
            
            if (start.getPosition() < layout.getPosition() && 
                    layout.getPosition() < end.getPosition()) {
                before = (DocumentLayout) owner.getDocument().getLines().get(
                            layout.getPosition() - 1);
                // The new piece starts at offset 0 of the unit after 'layout' and keeps the
                // original end offset and anchoring.
                after = new Selection((DocumentLayout) owner.getDocument().getLines().get(
                            layout.getPosition() + 1), 
                        end, 
                        0, 
                        (endPos));
                after.setAnchored(selection.anchored);
                // the part behind 'layout' becomes a selection of its own
                ranges.insertElementAt(after, k+1);
                // the current selection now ends before 'layout'
                if (reversed)
                    selection.startParagraph = before;
                else
                    selection.endParagraph = before;
                if(forward)
                    selection.startPos = computeEnd(before);
                else
                    selection.endPos = computeEnd(before);
                modded = true;
                // Skips the piece just inserted so it is not trimmed again.
                k++;
            } else if (layout.getPosition() == start.getPosition() || 
                layout.getPosition() == end.getPosition()) {
                // adjust from/to offsets
                startPos = (layout.getPosition() == start.getPosition() ? startPos: 0);
                endPos = (layout.getPosition() == end.getPosition() ? endPos: 
                    computeEnd(layout));
                // Units of type 38 are removed as a whole; other units only when the clicked
                // offset falls inside the range here.
                if ((layout.getRows()[0].getType() == 38) || 
                        startPos <= res && res <= endPos) {
                    modded = true;
                    if (start.getPosition() == end.getPosition()) {
                        ranges.remove(k);
                        // The remaining ranges shift down one slot after the removal, so the same
                        // index is checked again.
                        k--;
                    } else {
                        if (layout.getPosition() == start.getPosition()) {
                            // The start moves to offset 0 of the next unit.
                            if (reversed)
                                selection.endParagraph = (DocumentLayout) owner.getDocument().
                                        getLines().get(layout.getPosition() + 1);
                            else
                                selection.startParagraph = (DocumentLayout) owner.getDocument().
                                        getLines().get(layout.getPosition() + 1);
                            if (forward) selection.endPos = 0;
                            else selection.startPos = 0;
                        } else if (layout.getPosition() == end.getPosition()) {
                            // The end moves to the end offset of the previous unit.
                            before = (DocumentLayout) owner.getDocument().
                                    getLines().get(layout.getPosition() - 1);
                            if (reversed)
                                selection.startParagraph = before;
                            else
                                selection.endParagraph = before;
                            if (forward)
                                selection.startPos = computeEnd(before);
                            else
                                selection.endPos = computeEnd(before);
                        }
                    }
                }
            }
        }
        
        // Lays out again only when something changed.
        if (modded) owner.layoutFrom(layout);
        
        return modded;
    }
    
    /**
     * Computes the offset within a unit at a given position.
     * 
     * @param x the x coordinate
     * @param y the y coordinate
     * @param c the row within the unit
     * @param unit the unit in question
     * @return the offset at the given position, or -1 if the unit cannot be selected
     */
    private int computeOffset(int x, int y, int c, DocumentLayout unit) {
        byte t;
        int res;
        
        // Returns -1 for type 67, the index under y inside an image, and 0 for type 38. Any other
        // type gives the column plus the row's start, an offset into the unit's text.
        if ((t = unit.getRows()[0].getType()) == 67)
            res = -1;
        else if (t == 37) {
            if (unit.getRows()[0].getTable() != null)
                res = unit.getRows()[0].getTable().getIndexAt((y-unit.getOffset())-10);
            else 
                res = 1;
        } else if (t == 38) {
            res = 0;
        } else {
            res = unit.charIndexAt(owner, x, c) + unit.getRowStarts()[c];
        }
        
        return res;
    }
    
    /**
     * Computes the end offset of a unit.
     * 
     * @param unit the unit in question
     * @return the end offset of the unit, or -1 if the unit cannot be selected
     */
    private static int computeEnd(DocumentLayout unit) {
        int res;
        byte t;
        
        if ((t = unit.getRows()[0].getType()) == 67)
            res = -1;
        else if (t == 37) {
            // Table offsets are based at 10000000 per grid, as in computeHighlights. Example: a
            // first grid of 250 rows gives 10000250.
            if (unit.getRows()[0].getTable() != null)
                res = 10000000 + 
                    unit.getRows()[0].getTable().getTables()[0].getCells().length;
            else 
                res = 1;
        } else if(t == 38) {
            res = 1;
        } else
            res = unit.getText(false).length();
        
        return res;
    }
    
    /**
     * Adds the range of a unit found at a given position.
     * 
     * @param layout the unit to be added
     * @param info the layout index and the row within it
     * @param offset the horizontal position
     */
    public final void addRangeAt(DocumentLayout layout, int[] info, int offset) {
        int c;
        Pair offsets;
        
        // Also does nothing when info[0] is negative.
        if (layout == null || info == null) return;
        
        if(info[0] >= 0) {
            c = layout.charIndexAt(owner, offset, info[1]);
            // The range is looked up at the absolute offset in the unit, the row start plus the
            // column.
            offsets = layout.wordBounds(layout.getRowStarts()[info[1]] + c);
            
            Selection rang = new Selection(layout, layout, 
                    ((Integer) offsets.getFirst()).intValue(), 
                    ((Integer) offsets.getSecond()).intValue());
            ranges.add(rang);
            announceOnce();
        }
    }
    
    /**
     * Selects a whole document unit.
     * 
     * @param layout the unit to be selected
     */
    public final void selectUnit(DocumentLayout layout) {
        if (layout == null) return;
        // An unselectable unit gets -1 as its end offset.
        ranges.add(new Selection(layout, layout, 0, computeEnd(layout)));
        announceOnce();
    }
    
    /**
     * Adds a range within a single unit.
     * 
     * @param layout the layout of the range
     * @param fromOffset the start offset of this range
     * @param toOffset the end offset of this range
     */
    @SuppressWarnings ("unused")
    private void addRange(DocumentLayout layout, int fromOffset, int toOffset) {
        if (layout == null) return;
        ranges.add(new Selection(layout, layout, fromOffset, toOffset));
        announceOnce();
    }
    
    /**
     * Adds a range of units starting from one unit till another.
     * 
     * @param first the first unit
     * @param last the last unit
     * @param fromOffset the starting offset on the first unit
     * @param toOffset the last offset of the last unit
     */
    public final void addRangeBetween(DocumentLayout first, DocumentLayout last, 
            int fromOffset, int toOffset) {
        if (first == null || last == null)
            return;
        // Both offsets are stored as given and are not checked against the units.
        ranges.add(new Selection(first, last, fromOffset, toOffset));
        announceOnce();
    }
    
    /**
     * Performs a select all operation.
     */
    public final void selectAll() {
        int ttl, max;
        DocElement e;
        
        ranges.clear();
        // pendingUnits must hold at least one unit, since the last one is read directly.
        ttl = pendingUnits.size();
        e = ((DocumentLayout) pendingUnits.get(ttl - 1)).getRows()[0];
        max = ((DocumentLayout) pendingUnits.get(ttl - 1)).getText(false).length();
        
        // A last unit that is an image ends at an image-based offset, not at its text length.
        if (e.getType() == 37 && e.getTable() != null)
            max = 10000000 + 
                e.getTable().getTables()[0].getCells().length;
        
        // Replaces every earlier range with one range from the start of the first unit to the end
        // of the last.
        ranges.add(new Selection(
            (DocumentLayout) pendingUnits.get(0), 
            (DocumentLayout) pendingUnits.get(ttl - 1), 
            0, 
            max));
        
        owner.repaintIfRequested();
    }
    
    /**
     * Notifies the application once, on the first selection.
     */
    private static void announceOnce() {
        // The flag is static, so the application is told only once across every manager, not once
        // per panel.
        if (!SelectionManager.notified) {
            AppStart.getSession().showTextDisplayNotice();
            SelectionManager.notified = true;
        }
    }
    
    /**
     * Selects the given unit together with the units that follow it at 
     * a deeper level.
     * 
     * @param layout the first unit to be selected
     */
    @SuppressWarnings ("unused")
    private void selectFollowing(DocumentLayout layout) {
        short lvl;
        int idx;
        DocumentLayout lastAdd = null;
        DocumentLayout next;
        
        // since you clear it each time and then add from scratch, start by clearing
        this.reset(true);
        
        // Nothing is selected when the given unit is missing or not accepted.
        if (layout == null || 
                !AppState.isIncludedType(layout.getRows()[0].getType(), true))
            return;
        
        lvl = layout.getRows()[0].getLevel();
        idx = owner.getDocument().getLines().indexOf(layout);
        
        int ttl = owner.getDocument().getLines().size();
        // Takes the given unit and every following unit that is deeper or not accepted. It stops
        // at the first accepted unit at the same or a shallower level.
        for (; 
                idx < ttl && 
                ((next = (DocumentLayout) owner.getDocument().
                        getLines().get(idx)).getRows()[0].getLevel() > lvl || 
                (layout == next) || 
                !AppState.isIncludedType(next.getRows()[0].getType(), true)); idx++) 
            lastAdd = next;
        
        // The range ends at the text end of the last unit taken.
        if (lastAdd != null)
            ranges.add(new Selection(layout, 
                    lastAdd, 
                    0, 
                    (lastAdd.getText(false).length())));
    }
    
    /**
     * Computes the highlighted ranges of a unit as pairs of start and end offsets.
     * 
     * @param unit the unit to be painted
     * @return the start and end offsets of the highlighted ranges, or <tt>null</tt> if none
     */
    public final int[] computeHighlights(DocumentLayout unit) {
        int i, ttl, k, calcLay, keyStart, keyEnd, startLay, endLay, counted;
        int[] quartet;
        boolean covered, fromStart, toEnd;
        Selection key = null;
        DocumentLayout tempStart;
        
        if (ranges.size() == 0)
            return null;
        
        ttl = ranges.size();
        quartet = null;
        counted = 0;
        calcLay = unit.getPosition();
        covered = false;
        
        // first pass: does any range cover the whole unit?
        for (k = 0; k < ttl; k++) {
            key = (Selection) ranges.get(k);
            startLay = key.getCorrectStartParagraph().getPosition();
            endLay = key.getCorrectEndParagraph().getPosition();
            keyStart = key.getCorrectStartPos();
            keyEnd = key.getCorrectEndPos();
            if (startLay < calcLay && calcLay < endLay) {
                covered = true;
                break;
            }
            // A range runs to the unit's end if it continues past it or ends exactly at its text
            // length.
            toEnd = (startLay == calcLay && calcLay < endLay) || 
                    (calcLay == endLay && keyEnd == unit.getText(false).length());
            fromStart = (startLay < calcLay && endLay == calcLay) || 
                    (calcLay == startLay && keyStart == 0);
            if (fromStart && toEnd) {
                covered = true;
                break;
            }
            counted++;
        }
        
        i = 0;
        for (k = 0; k < ttl; k++) {
            key = (Selection) ranges.get(k);
            tempStart = key.getCorrectStartParagraph();
            startLay = tempStart.getPosition();
            endLay = key.getCorrectEndParagraph().getPosition();
            keyStart = key.getCorrectStartPos();
            keyEnd = key.getCorrectEndPos();
            
            // Type 38 units are either fully highlighted, as {0, 1}, or not at all.
            if (unit.getRows()[0].getType() == 38) {
                if (startLay <= calcLay && calcLay <= endLay)
                    // this way you're telling you want to paint this unit in a selected way
                    return new int[] { 0, 1 }; 
            } else if (unit.getRows()[0].getType() != 37) {
                if (!covered && counted == 0)
                    return null;
                if (covered) {
                    quartet = new int[2];
                    quartet[0] = 0;
                    quartet[1] = unit.getText(false).length();
                    return quartet;
                }
                
                // One pair slot per range. A range that does not touch this unit leaves 0,0 in its
                // slot. Example: ranges 3..9 here and one elsewhere give {3, 9, 0, 0}.
                quartet = (quartet == null ? new int[counted << 1]: quartet);
                // A single-unit range covering the whole text is skipped here because the first
                // pass already marked the unit covered.
                if (startLay == calcLay && endLay == calcLay && 
                        (keyStart != 0 || keyEnd != unit.getText(false).length())) {
                    quartet[i] = keyStart;
                    quartet[i+1] = keyEnd;
                } // bounded
                if (startLay == calcLay && calcLay != endLay) {
                    quartet[i] = keyStart;
                    quartet[i+1] = tempStart.getText(false).toString().length();
                } // late till end
                if (startLay != calcLay && calcLay == endLay) {
                    quartet[i] = 0;
                    quartet[i+1] = keyEnd;
                } // start till early
                i += 2;
            } else if (unit.getRows()[0].getTable() != null) {
                int j, len, len2, lenAll;
                
                len = unit.getRows()[0].getTable().getTables().length;
                len2 = unit.getRows()[0].getTable().getTables()[len-1].getCells().length;
                lenAll = 0;
                
                // lenAll adds up the row counts of every grid.
                for (j = 0; j < len; j++)
                    lenAll += unit.getRows()[0].getTable().getTables()[j].getCells().length;
                
                // Table pairs use offsets based at 10000000 per grid, so the pairs are appended
                // rather than placed in fixed slots.
                if (startLay < calcLay && calcLay < endLay) {
                    quartet = this.appendPair(quartet, 10000000, (len * 10000000) + len2 - 1);
                } // fully within
                if (startLay == calcLay && calcLay != endLay) {
                    quartet = this.appendPair(quartet, keyStart, (len * 10000000) + lenAll - 1);
                } // early till end
                if (startLay != calcLay && calcLay == endLay) {
                    quartet = this.appendPair(quartet, 10000000, keyEnd);
                } // start till late
                if (startLay == calcLay && calcLay == endLay) {
                    quartet = this.appendPair(quartet,keyStart, keyEnd);
                } // bounded
            } else if ((startLay < calcLay && calcLay < endLay) || 
                    (startLay == calcLay && calcLay != endLay) || 
                    (startLay != calcLay && calcLay == endLay) || 
                    (startLay == calcLay && calcLay == endLay)) {
                quartet = new int[2];
                quartet[0] = 0;
                quartet[1] = 1;
            }
        }
        
        return quartet;
    }
    
    /**
     * Helper method that appends a pair of first and last 
     * index to an array.
     * 
     * @param prevQuartet the previously collected pairs
     * @param key the first index
     * @param key2 the second index
     * @return the appended array
     */
    private static int[] appendPair(int[] prevQuartet, int key, int key2) {
        int[] res;
        int len, j;
        
        // A 0,0 pair is ignored and the previous array comes back unchanged.
        if (key == 0 && key2 == 0) return prevQuartet;
        len = 1;
        
        if (prevQuartet == null) {
            res = new int[2];
        } else {
            // Copies into an array two longer. Example: a previous length of 2 gives 4, and the
            // new pair goes to indexes 2 and 3.
            len = prevQuartet.length + 2;
            res = new int[len];
            
            for (j = 0; j < prevQuartet.length; j++) {
                res[j] = prevQuartet[j];
            }
        
            len = res.length / 2;
        }
        
        res[(len-1) << 1] = key;
        res[((len-1) << 1) + 1] = key2;
        
        return res;
    }
    
    /**
     * Counts the units covered by all selection ranges.
     * 
     * @return the number of covered units
     */
    @SuppressWarnings ("unused")
    private int totalLength() {
        int j, res;
        Selection k;
        
        res = 0;
        
        for (j = 0; j < ranges.size(); j++) {
            k = (Selection) ranges.get(j);
            // Counts units inclusively in either direction. Example: positions 5 to 2 count 4
            // units.
            res += Math.abs((k.endParagraph.getPosition() - 
                    k.startParagraph.getPosition())) + 1;
        }
        
        return res;
    }
    
    /**
     * Checks whether the list of selected ranges is empty
     * or not.
     * 
     * @return <tt>true</tt> if the selection is empty, <tt>false</tt> otherwise
     */
    public final boolean isEmpty() {
        // After release() ranges is null, which also counts as empty.
        if(ranges != null) {
            if(ranges.size() > 0) 
                return false;
            else
                return true;
        }
        
        return true;
    }
    
    /**
     * A getter method that returns the selection ranges.
     * 
     * @return the vector of ranges, which is <tt>null</tt> after {@link #release()}
     */
    public final Vector getRanges() {
        return ranges;
    }
    
    /**
     * Clears up all references.
     */
    public final void release() {
        current = null;
        owner = null;
        if (ranges != null) ranges.clear();
        // Clears the very list handed to setPendingUnits, not a copy of it.
        if (pendingUnits != null) pendingUnits.clear();
        ranges = null;
        pendingUnits = null;
        lastUnit = null;
    }
    
    /**
     * Clears up all references on finalization.
     */
    @Override
    protected final void finalize() {
        current = null;
        owner = null;
        if (ranges != null) ranges.clear();
        // Clears the very list handed to setPendingUnits, not a copy of it.
        if (pendingUnits != null) pendingUnits.clear();
        ranges = null;
        pendingUnits = null;
        lastUnit = null;
    }
    
    /**
     * Trims the selections so that they cover at most the given number of units;
     * later selections are dropped.
     * 
     * @param clipLen the maximum number of units to keep selected
     * @return the number of units that stay selected
     */
    public final int trimToLength(int clipLen) {
        int j, len;
        int curChars, counted, layDel;
        Selection sel;
        boolean fwd;
        
        len = ranges.size();
        curChars = 0;
        
        for (j = 0; j < len; j++) {
            sel = (Selection) ranges.get(j);
            // counted is the number of units this selection spans, inclusive of both ends.
            counted = Math.abs((layDel = sel.getStartParagraph().getPosition())
                    - sel.getEndParagraph().getPosition()) + 1;
            
            // Whole selections are kept while the running total stays within clipLen. Example:
            // with clipLen 5 and selections of 3 and 4 units, the first is kept whole and the
            // second is cut to the 2 units left.
            if ((curChars + counted) <= clipLen) {
                curChars += counted;
                continue;
            } else {
                counted = clipLen - curChars;
                fwd = layDel <= sel.getEndParagraph().getPosition();
                
                if (fwd) {
                    sel.setEndParagraph((DocumentLayout) owner.getDocument().getLines().get(
                            sel.getStartParagraph().getPosition() + counted - 1));
                    sel.setEndPos(sel.getEndParagraph().getText(false).length());
                } else {
                    sel.setEndParagraph((DocumentLayout) owner.getDocument().getLines().get(
                            sel.getStartParagraph().getPosition() - counted + 1));
                    sel.setEndPos(0);
                }
                
                curChars += counted;
            }
            
            // Stops at the first selection that did not fit, leaving j at its index so every later
            // selection is dropped below.
            break;
        }
        
        // the trimmed selection itself is kept
        if (j + 1 < len)
            ranges.setSize(j + 1);
        
        // The number of units still selected. When every selection fits, this is the full total
        // and nothing is dropped.
        return curChars;
    }
}
