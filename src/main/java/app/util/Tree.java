/*
 * Indexes KeyedTreeNodes by Integer key and holds a lazily created root with a null key and value.
 * Nodes register themselves through register as they are constructed, and find looks them up by
 * key.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class Tree {

    private KeyedTreeNode root;
    private Map nodes;

    public Tree() {
        this.nodes = new HashMap();
    }

    public Tree(int initialCapacity) {
        this.nodes = new HashMap(initialCapacity);
    }

    public final KeyedTreeNode getRoot() {
        // The root is created on the first call; its null key keeps it out of the index.
        if (root == null) {
            root = new KeyedTreeNode(this, null, null, null);
        }
        return root;
    }

    public final void register(Integer id, KeyedTreeNode node) {
        if (id != null) {
            // A later node with the same key replaces the earlier one in the index.
            nodes.put(id, node);
        }
    }

    public final KeyedTreeNode find(Integer id) {
        if (id != null) {
            Object root = nodes.get(id);
            return (KeyedTreeNode) root;
        } else {
            return null;
        }
    }

    public String toString() {
        return "Tree[" + (root == null ? "empty" : root.toString()) + "]";
    }
}
