package app.util;

import java.util.HashMap;
import java.util.Map;

public class Tree {

    private TreeNode2 root;
    private Map nodes;

    public Tree() {
        this.nodes = new HashMap();
    }

    public Tree(int initialCapacity) {
        this.nodes = new HashMap(initialCapacity);
    }

    public final TreeNode2 getRoot() {
        // The root is created lazily with a null key, so it is never put in the nodes index.
        if (root == null) {
            root = new TreeNode2(this, null, null, null);
        }
        return root;
    }

    public final void register(Integer id, TreeNode2 node) {
        // Null ids are not indexed. A repeated id replaces the node stored earlier.
        if (id != null) {
            nodes.put(id, node);
        }
    }

    public final TreeNode2 find(Integer id) {
        if (id != null) {
            Object root = nodes.get(id);
            return (TreeNode2) root;
        } else {
            return null;
        }
    }

    public String toString() {
        return "Tree[" + (root == null ? "empty" : root.toString()) + "]";
    }
}
