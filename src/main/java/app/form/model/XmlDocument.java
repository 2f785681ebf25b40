/*
 * Holds one form document: the editor components, the XSD schema it is bound to, its chosen root
 * element, values parsed for schema nodes and named counters. parseLines resolves each line
 * against primaryNode, so setPrimaryNode must come first; rebuildCounters walks the template's
 * node tree, so setTemplate must come first. The counters map is filled from the template by
 * rebuildCounters and then read or advanced through nextNumber under upper-cased names. The form
 * type is computed from the document on first request and cached.
 */
package app.form.model;

import app.drawing.PageView;
import app.drawing.Section;
import app.form.catalog.FormType;
import app.form.editor.FormEditorPanel;
import app.form.ref.SchemaNode;
import app.form.ref.XsdDocument;
import app.search.CompanyFormType;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XmlDocument {
    /**
     * Counts instances created and not yet finalized; the decrement only happens when the garbage
     * collector finalizes an object, so the number can stay high for a while.
     */
    private static int instanceCount = 0;

    private app.drawing.FormEditorPanel template;
    private Section header;
    private Section footer;
    private PageView pageView;
    private FormEditorPanel formatting;
    private PaperSize paperSize;
    private XsdDocument primaryNode = null;
    private SchemaNode rootNode = null;
    /**
     * Maps schema nodes found by parseLines to their string value, or to null when the value was
     * not marked as set.
     */
    private Map numberedValues = new HashMap();
    private Map counters = new HashMap();
    private CompanyFormType formType;
    private boolean ready;

    public XmlDocument() {
        instanceCount++;
    }

// PROPERTIES

    public final app.drawing.FormEditorPanel getTemplate() {
        return template;
    }

    public final void setTemplate(app.drawing.FormEditorPanel template) {
        this.template = template;
    }

    public final Section getHeader() {
        return header;
    }

    public final void setHeader(Section header) {
        this.header = header;
    }

    public final Section getFooter() {
        return footer;
    }

    public final void setFooter(Section footer) {
        this.footer = footer;
    }

    public final PageView getPageView() {
        return pageView;
    }

    public final void setPageView(PageView pageView) {
        this.pageView = pageView;
    }

    public final FormEditorPanel getFormatting() {
        return formatting;
    }

    public final void setFormatting(FormEditorPanel formatting) {
        this.formatting = formatting;
    }

    public final PaperSize getPaperSize() {
        return paperSize;
    }

    public final void setPaperSize(PaperSize paperSize) {
        this.paperSize = paperSize;
    }

    public final XsdDocument getPrimaryNode() {
        return primaryNode;
    }

    public final XsdDocument setPrimaryNode(XsdDocument primaryNode) {
        // Returns its argument so the call can be used inside an expression.
        this.primaryNode = primaryNode;
        return primaryNode;
    }

    public final SchemaNode getRootNode() {
        return rootNode;
    }

    public final SchemaNode setRootNode(SchemaNode rootNode) {
        this.rootNode = rootNode;
        return rootNode;
    }

    public final Map getNumberedValues() {
        return numberedValues;
    }

    private void setNumberedValues(Map numberedValues) {
        this.numberedValues = numberedValues;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

// PROPERTIES END

    public final CompanyFormType getFormType() {
        // Computed once on first call; later changes to the document do not update the cached
        // value.
        if (formType == null) {
            formType = FormType.formTypeOf(this);
        }
        return formType;
    }

    @Override
    protected final void finalize() {
        instanceCount--;
    }

    // Each line is either "name=value" (value prefixed with '1' when set) or the name of the root element
    public final boolean parseLines(String s) {
        // Clears values from an earlier call, but rootNode is not reset, so a root set before
        // stays in place when the text names none.
        numberedValues.clear();
        String[] lines = s.split("\n", 0);

        Pattern pattern = Pattern.compile("^(.+)=(.+)");
        Matcher matcher;

        for (int i = 0, lineCount = lines.length; i < lineCount; ++i) {
            String line = lines[i];
            SchemaNode node;
            // The first group is greedy, so "a=b=c" splits at the last '=': name "a=b", value "c";
            // the value group needs at least one character, which keeps charAt(0) in range.
            if ((matcher = pattern.matcher(line)).matches()) {
                if ((node = primaryNode.findElement(matcher.group(1))) != null) {
                    // A leading '1' marks the value as set and is stripped: "Amount=1250" stores
                    // "250", while "Amount=0250" stores null.
                    numberedValues.put(node, matcher.group(2).charAt(0) == '1' ? matcher.group(2).substring(1) : null);
                } else {
                    // Unknown names are reported and skipped; parsing continues with the next
                    // line.
                    System.err.println("XML-hiba: objektum nem található (" + matcher.group(1) + ")!");
                }
            } else if ((node = primaryNode.findElement(line)) != null && node.getElement() != null) {
                if (node.getAttribute() != null) {
                    System.err.println("XML-hiba: a megadott root elem nem XML elem (" + line + ")!");
                } else {
                    // When several lines name valid roots, the last one wins.
                    rootNode = node;
                }
            } else {
                System.err.println("XML-hiba: nem létező root elem (" + line + ")!");
            }
        }
        if (rootNode == null) {
            System.err.println("XML-hiba: a dokumentumnak nincs root eleme!");
            return false;
        }

        return true;
    }

    private static void initStatic() {

    }

    /**
     * Counter names are case-insensitive. With increment the counter is raised before it is returned
     * (first call gives 1); without it the current value, 0 if unseen, is returned and stored. A
     * null name gives -1.
     */
    public final int nextNumber(String name, boolean increment) {
        if (name == null) {
            return -1;
        }

        Integer n;
        // Names are upper-cased on both read and write, so "Page" and "PAGE" share one counter.
        if ((n = (Integer)counters.get(name.toUpperCase())) == null) {
            n = new Integer(0);
        }
        if (increment) {
            n = new Integer(n.intValue() + 1);
        }
        // Stored even when not incremented, so a lookup of an unseen name creates its counter at
        // 0.
        counters.put(name.toUpperCase(), n);
        return n.intValue();
    }

    /**
     * Returns the largest of max and every number parsed from type 6 nodes, descending into type 50
     * nodes. Values that fail to parse are skipped.
     */
    private int maxNumberIn(Vector vector, int max) {
        for (FormNode e : (Vector<FormNode>)vector) {

            FormNode me;
            if ((me = e).getNodeType() == 50) {
                max = maxNumberIn(me.getChildren(), max);
            } else if (me.getNodeType() == 6 && me.hasPatternKind()) {
                int number;
                try {
                    number = me.getPatternKind().parse(me.getValue());
                    max = Math.max(max, number);
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
        return max;
    }

    private void collectCounters(Vector vector, Map map) {
        for (FormNode e : (Vector<FormNode>)vector) {
            FormNode me;
            // Only type 50 nodes with a page number of 0 or more are examined; every other node is
            // passed over along with its children.
            if ((me = e).getPageNumber() >= 0 && me.getNodeType() == 50) {
                if (me.isGroupRoot()) {
                    Integer integer;
                    // Keyed by the upper-cased label pattern to match nextNumber; an earlier entry
                    // under the same key is the starting maximum, so groups labelled "Item" with
                    // highest numbers 3 and 5 leave ITEM at 5.
                    map.put(me.getLabelPattern().toUpperCase(), new Integer(
                            maxNumberIn(me.getChildren(),
                                    (integer = (Integer)map.get(me.getLabelPattern().toUpperCase())) == null
                                            ? 0
                                            : integer.intValue())));
                } else {
                    // Type 50 nodes that are not group roots are only searched for nested group
                    // roots further down.
                    collectCounters(me.getChildren(), map);
                }
            }
        }
    }

    public final void rebuildCounters() {
        Vector vector = template.getNodes();
        // Built in a fresh map and swapped in at the end, so counters advanced by nextNumber but
        // absent from the template are dropped.
        HashMap map = new HashMap();

        collectCounters(vector, map);
        counters = map;
    }
}
