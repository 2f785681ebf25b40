package app.form.catalog;

import app.form.model.FormNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Egy lap elemei az összefésüléshez: a lap eredeti száma, a hozzárendelt lapszám (pótlapnál az
 * eredeti lap száma), a lapra vonatkozó migrációs szabályok és a párja a másik nyomtatványban.
 */
public final class MergeEntry {

    /** Az eredeti lapszám, amelyen az elemek állnak. */
    private final short targetIndex;
    /** A hozzárendelt lapszám; pótlapnál a lap, amelyet folytat. */
    private short index;
    private final List nodes = new ArrayList();
    private List rules;
    private MergeEntry match;

    public MergeEntry(short index) {
        this.targetIndex = index;
        this.index = index;
    }

    public final short getIndex() {
        return index;
    }

    public final void setIndex(short index) {
        this.index = index;
    }

    public final short getTargetIndex() {
        return targetIndex;
    }

    public final void addNode(FormNode node) {
        nodes.add(node);
    }

    public final List getNodes() {
        return nodes;
    }

    public final List getRules() {
        return rules;
    }

    public final void setRules(List rules) {
        this.rules = rules;
    }

    public final MergeEntry getMatch() {
        return match;
    }

    public final void setMatch(MergeEntry match) {
        this.match = match;
    }

    /**
     * A continuation page (its page was reassigned) is matched only through its main page, never
     * by text.
     */
    public final boolean isFixed() {
        return index != targetIndex;
    }

    /**
     * The name of the page's first group, which identifies the page between two versions of a
     * form; null when the page has no group.
     */
    public final String getText() {
        for (int i = 0; i < nodes.size(); i++) {
            FormNode node = (FormNode) nodes.get(i);
            if (node.getNodeType() == 50) {
                return node.getName();
            }
        }
        return null;
    }
}
