package app;

import app.util.Tree;
import app.util.KeyedTreeNode;

import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-date building state used by RowHierarchy.build.
 */
final class LevelState {
    private Tree tree;
    private KeyedTreeNode cursor;
    private Stack stack;
    private short[] rowLevels;
    private AtomicInteger nextLevel;
    private AtomicInteger lastLevel;

    /**
     * rowLevels is indexed by row code, so codes must lie in 0..32766. With lastLevel at 0, the
     * first unmatched row on level 1 becomes a child of the root.
     */
    public LevelState(int size) {
        // the stack of on duty parents to the current position
        stack = new Stack();

        // the real level of a row
        rowLevels = new short[Short.MAX_VALUE];

        // next level to assign
        nextLevel = new AtomicInteger(1);

        // level of the last row
        lastLevel = new AtomicInteger(0);

        // the tree of this level, starting at its root node
        tree = new Tree(size);
        // The cursor starts at the root node, so the first row is linked under it.
        cursor = tree.getRoot();
    }

    // node to which the next row is appended
    public final KeyedTreeNode getCursor() {
        return cursor;
    }

    // node to which the next row is appended
    public final void setCursor(KeyedTreeNode cursor) {
        this.cursor = cursor;
    }

    public final Tree getTree() {
        return tree;
    }

    public final Stack getStack() {
        return stack;
    }

    public final short[] getRowLevels() {
        return rowLevels;
    }

    public final AtomicInteger getNextLevel() {
        return nextLevel;
    }

    public final AtomicInteger getLastLevel() {
        return lastLevel;
    }
}
