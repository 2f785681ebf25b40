/*
 * A node of a Tree holding an optional Integer key, a value, a parent link and an ordered child
 * list. Constructing a node attaches it to its parent, whose addChild registers it in the tree's
 * key index; a node without a parent registers itself directly. getPath collects the non-null
 * values of the ancestors, root first, without the node's own value.
 */
package app.util;

import java.util.LinkedList;
import java.util.List;

/**
 * Fa csomopont kulccsal es ertekkel.
 */
public final class KeyedTreeNode {

    private Integer key;
    private Object value;
    private KeyedTreeNode parent;
    private List children = new LinkedList();
    private Tree tree;

    public KeyedTreeNode(Tree tree, KeyedTreeNode parent, Integer key, Object value) {
        this.value = value;
        this.key = key;
        this.parent = parent;
        this.tree = tree;
        // Joining happens only here; calling addChild again for the same node would add it twice
        // to children.
        if (parent != null) {
            parent.addChild(this);
        } else {
            // szulo nelkul kozvetlenul a fanal regisztral
            this.tree.register(key, this);
        }
    }

    public final void addChild(KeyedTreeNode node) {
        children.add(node);
        tree.register(node.key, node);
    }

    public final List getChildren() {
        return children;
    }

    /**
     * The list is built depth-first in pre-order: each child is followed by all of its own
     * descendants.
     */
    public final List getDescendants() {
        List all = new LinkedList();
        for (Object o : children) {
            KeyedTreeNode child = (KeyedTreeNode) o;
            all.add(child);
            all.addAll(child.getDescendants());
        }
        return all;
    }

    public final KeyedTreeNode getParent() {
        return parent;
    }

    /**
     * The walk starts at the parent, so the node's own value is excluded. For example, root(null),
     * then A("a"), then B("b") gives ["a"] for B.
     */
    public final List getPath() {
        List path = new LinkedList();
        if (parent != null) {
            return parent.collectPath(path);
        } else {
            return path;
        }
    }

    private List collectPath(List all) {
        if (value != null) {
            // Values are inserted at index 0 while walking upward, so the root-most value ends up
            // first.
            all.add(0, value);
        }
        return parent != null ? parent.collectPath(all) : all;
    }

    public final Object getValue() {
        return value;
    }

    private Integer getKey() {
        return key;
    }

    public final String toString() {
        return render(0);
    }

    // ---------------

    private String render(int indent) {
        // Nesting deeper than the length of INDENT makes append(CharSequence, int, int) throw
        // IndexOutOfBoundsException.
        final String INDENT = new String("                               ");
        StringBuilder spc = new StringBuilder("\n");
        spc.append(INDENT, 0, indent);

        spc.append("Node[" + key + "]");

        // disp. children
        for (Object o : children) {
            KeyedTreeNode child = (KeyedTreeNode) o;
            String s = child.render(indent + 1);
            spc.append(s);
        }
        return spc.toString();
    }
}
