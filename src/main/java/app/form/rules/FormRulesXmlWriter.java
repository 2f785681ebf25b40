/*
 * Builds a FORM_RULES XML skeleton of PAGE, SECTION and INPUT elements from a list of FormNode
 * objects and writes it as UTF-8. write groups nodes by page number and keeps only required and
 * type-50 nodes. It drops pages claimed by continuation nodes, builds a FieldMap tree per page
 * with addPageTree, then renders it recursively through appendPageOrSection and appendInput.
 * CalcMode.FOR_CRC sorts section children by name, omits INPUT descr attributes and leaves out the
 * trailing page-mapping comment; toXmlString uses that mode. The header and customRenderer
 * settings apply to every later write call on the same instance.
 */
package app.form.rules;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.ws.jaxme.xs.XSEnumeration;
import org.apache.ws.jaxme.xs.XSType;

import app.AppUtil;
import app.form.model.FormNode;
import app.form.ref.SchemaNode;
import app.form.ref.XsdFormField;
import base.ExtensionFileFilter;
import app.ui.FileChooser;
import app.view.ImageSet;

public final class FormRulesXmlWriter {

    /**
     * One tab is written per nesting level.
     */
    private static final String INDENT = "\t";

    /**
     * Used only in FOR_CRC mode, to sort the children of each section by field name.
     */
    private static final Comparator NAME_ORDER = new ItemNameComparator();

    /**
     * Orders the FormNode keys of the page-mapping comment; nodes it compares as equal collapse
     * into one entry there.
     */
    private static final Comparator LABEL_ORDER = new ElementComparator();

    /**
     * Inserted verbatim right after the opening FORM_RULES tag when not null.
     */
    private String header;

    /**
     * When set, it gets the first chance to print each input. If it reports success, the default
     * INPUT rendering is skipped.
     */
    private Printer customRenderer;

    public static void saveWithDialog(List formNodes, String startDir, String fileName, Component owner) {
        try {
            JFileChooser fc = new FileChooser(startDir);
            ExtensionFileFilter extensionFileFilter = new ExtensionFileFilter("xml", "XML szabályfájl");
            fc.addChoosableFileFilter(extensionFileFilter);
            fc.setFileFilter(extensionFileFilter);
            fc.setApproveButtonText("Választ");
            fc.setDialogTitle("Formanyomtatvány XML-szabályfájlkeret mentése");
            fc.setSelectedFile(new File(fileName));
            // The chooser is reopened after a "No" to overwriting. The loop ends as soon as the
            // dialog is not approved.
            while (fc.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
                File f = new File(fc.getSelectedFile().getPath());
                // "Yes" falls through to writing and "Cancel" returns without writing.
                if (f.exists()) {
                    int answer = AppUtil.showDialog(owner, "A kiválasztott állomány (" + fc.getSelectedFile().getPath() + ") már létezik!\nKívánja felülírni?", "Létező fájl", JOptionPane.YES_NO_CANCEL_OPTION);
                    // nem: uj fajl valasztasa
                    if (answer == JOptionPane.NO_OPTION) {
                        continue;
                    }
                    if (answer == JOptionPane.CANCEL_OPTION) {
                        return;
                    }
                }
                // write closes the stream in its own finally block, so it is not closed here. The
                // caught IOException can come from opening the file.
                new FormRulesXmlWriter().write(formNodes, new FileOutputStream(fc.getSelectedFile().getPath()), CalcMode.DEFAULT);
                return;
            }
        } catch (IOException e) {
            AppUtil.logError(e);
        }
    }

    /**
     * Collects the page numbers taken up by continuation pages. Type-50 nodes are searched
     * recursively. A continuation node whose input text is "X" and whose level is nonzero adds
     * consecutive numbers starting at its level, one per entry of getPageNumbers. Example: level 5
     * with three page numbers adds 5, 6 and 7.
     */
    private static Set collectPageNumbers(FormNode n) {
        Set p = new HashSet();
        if (n.getNodeType() == 50) {
            for (FormNode fn : (Vector<FormNode>) n.getChildren()) {
                p.addAll(collectPageNumbers(fn));
            }
        } else {
            if (n.isContinuation() && n.getInputText().equals("X")) {
                int pn = n.getLevel();
                if (pn != 0) {
                    short[] pp = n.getPageNumbers();
                    for (int i = 0; i < pp.length; i++) {
                        // Only the length of pp counts, not its values. The cast makes the boxed
                        // value a Short, so it matches the Short page keys used in write.
                        p.add((short) (pn + i));
                    }
                }
            }
        }
        return p;
    }

    /**
     * Exceptions are logged, not thrown, and out is closed on every path.
     */
    public final void write(List formNodes, OutputStream out, CalcMode calcMode) {
        try {
            Set allPages = new HashSet();
            Map nodesByPage = new TreeMap();
            Iterator i;
            for (FormNode formNode : (List<FormNode>) formNodes) {
                // Every page number gets a list, even if none of its nodes is kept. A page holding
                // only optional nodes still produces an empty PAGE element.
                List pageNodes = (List) nodesByPage.get(formNode.getPageNumber());
                if (pageNodes == null) {
                    pageNodes = new LinkedList();
                    nodesByPage.put(formNode.getPageNumber(), pageNodes);
                }
                if (!formNode.isRequired() && formNode.getNodeType() != 50) {
                    continue;
                }
                pageNodes.add(formNode);
                // Only kept nodes contribute continuation pages.
                allPages.addAll(FormRulesXmlWriter.collectPageNumbers(formNode));
            }
            Map pages = new TreeMap();
            i = nodesByPage.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                // Pages whose number was claimed by a continuation node are left out entirely.
                if (!allPages.contains(entry.getKey())) {
                    // If the page's only kept node is of type 50, the PAGE takes that node's name.
                    // The true subPageControl flag then makes its children go straight under the
                    // PAGE rather than into a SECTION. Otherwise the page has no name.
                    FormControl p = ((List) entry.getValue()).size() == 1 && ((FormNode) ((List) entry.getValue()).get(0)).getNodeType() == 50 ? new FormControl(((Short) entry.getKey()).shortValue(), ((FormNode) ((List) entry.getValue()).get(0)).getName()) : new FormControl(((Short) entry.getKey()).shortValue(), null);
                    pages.put(entry.getKey(), p);
                    for (FormNode formNode : (List<FormNode>) entry.getValue()) {
                        addPageTree(p, new LinkedList(), formNode, p.getName() != null, calcMode);
                    }
                }
            }
            List ss = new LinkedList();
            ss.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FORM_RULES>\n");
            if (this.header != null) {
                ss.add(this.header);
            }
            i = pages.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry p = (Map.Entry) i.next();
                StringBuilder tree = new StringBuilder();
                this.appendPageOrSection((FieldMap) p.getValue(), tree, 1, calcMode);
                ss.add(tree.toString());
            }
            // The comment holds page-mapping details, so it is omitted in FOR_CRC mode.
            if (calcMode != CalcMode.FOR_CRC) {
                ss.add(FormRulesXmlWriter.buildPageMappingComment(formNodes, allPages));
            }
            ss.add("</FORM_RULES>");
            Writer w = null;
            try {
                // UTF-8 matches the XML declaration. Write errors are only printed to System.out.
                w = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                for (String s : (List<String>) ss) {
                    w.write(s);
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            } finally {
                ImageSet.close(w);
            }
        } catch (Exception e) {
            AppUtil.logError(e);
        } finally {
            ImageSet.close(out);
        }
    }

    /**
     * A FormControl renders as PAGE and any other FieldMap as a SECTION named after its form
     * field. InputElement children go through appendInput and nested FieldMaps recurse one level
     * deeper. Other child types are skipped.
     */
    private void appendPageOrSection(FieldMap fieldMap, StringBuilder s, int indentCount, CalcMode calcMode) {
        if (fieldMap instanceof FormControl) {
            FormControl p = (FormControl) fieldMap;
            FormRulesXmlWriter.indent(s, indentCount).append("<PAGE number=\"").append(p.getPageNumber()).append("\" ");
            if (p.getName() != null) {
                s.append("name=\"").append(p.getName()).append("\" ");
            }
            s.append("descr=\"\">\n");
        } else {
            FormRulesXmlWriter.indent(s, indentCount).append("<SECTION name=\"").append(fieldMap.getFormField().getName()).append(("\">\n"));
        }
        for (FormContext formContext : (List<FormContext>) fieldMap.getChildren()) {
            if (formContext instanceof InputElement) {
                InputElement inputElement = (InputElement) formContext;
                this.appendInput(inputElement, s, indentCount + 1, calcMode);
                continue;
            }
            if (!(formContext instanceof FieldMap)) continue;
            this.appendPageOrSection((FieldMap) formContext, s, indentCount + 1, calcMode);
        }
        if (fieldMap instanceof FormControl) {
            FormRulesXmlWriter.indent(s, indentCount).append("</PAGE>\n");
        } else {
            FormRulesXmlWriter.indent(s, indentCount).append("</SECTION>\n");
        }
    }

    /**
     * Returns an empty string when RuleXmlLoader.buildMigrateMap yields nothing. Otherwise it
     * emits one line per node whose page is not a continuation page, in the form "[page] value ...
     * [page numbers]". If every entry is skipped, only the heading remains inside the comment.
     */
    private static String buildPageMappingComment(List formNodes, Set allPages) {
        StringBuilder buffer = new StringBuilder();
        Map delivered = RuleXmlLoader.buildMigrateMap(formNodes);
        if (delivered.size() > 0) {
            FormRulesXmlWriter.indent(buffer, 1).append("<!--\n");
            FormRulesXmlWriter.indent(buffer, 1).append(" Potlapok beszurasara hasznalhato elemek es a potlapokhoz tartozo eredeti oldalszamok:\n");
            Map<FormNode, String> m = new TreeMap(LABEL_ORDER);
            m.putAll(delivered);
            for (Map.Entry entry : m.entrySet()) {
                if (allPages.contains(((FormNode) entry.getKey()).getPageNumber()))
                    continue;
                FormRulesXmlWriter.indent(buffer, 2);
                buffer.append("[").append(((FormNode) entry.getKey()).getPageNumber()).append("] ").append((String) entry.getValue());
                buffer.append(" elemrol bekerulo potlap(ok) oldalszamai: ");
                buffer.append(Arrays.toString(((FormNode) entry.getKey()).getPageNumbers()));
                buffer.append("\n");
            }
            FormRulesXmlWriter.indent(buffer, 1).append("-->\n");
        }
        return buffer.toString();
    }

    /**
     * Indentation is written before the custom renderer runs, so its output starts already
     * indented.
     */
    private void appendInput(InputElement e, StringBuilder s, int indentCount, CalcMode calcMode) {
        FormRulesXmlWriter.indent(s, indentCount);
        if (this.tryCustomRender(e, s)) {
            return;
        }
        String typeName;
        typeName = "";
        StringBuilder enums = new StringBuilder();
        // Type and enumeration lookup runs only for non-checkable fields that have annotations. A
        // failure anywhere in it is logged, and the INPUT is still written with whatever was
        // gathered.
        if (!e.getFormField().isCheckable() && e.getFormField().getAnnotations() != null) {
            try {
                annotationLoop:
                for (Object annotation : e.getFormField().getAnnotations()) {
                    SchemaNode schemaNode = (SchemaNode) annotation;
                    // Each annotation with enumerations adds its own TYPE block until the loop
                    // stops. This includes the annotation that ends the loop, because this block
                    // runs before the type check.
                    if (schemaNode.getType().isSimple() && schemaNode.getType().getSimpleType() != null) {
                        XSEnumeration[] enms = schemaNode.getType().getSimpleType().getEnumerations();
                        if (enms != null && enms.length > 0) {
                            StringBuilder vals = new StringBuilder("A megengedett érték");
                            // Adds the plural suffix for more than one value. With values A and B,
                            // the message ends in "A, B".
                            vals.append(enms.length == 1 ? "" : "ek").append(": ");
                            FormRulesXmlWriter.indent(enums, indentCount + 1).append("<TYPE>\n");
                            FormRulesXmlWriter.indent(enums, indentCount + 2).append(("<VALUES>\n"));
                            for (XSEnumeration enum_ : enms) {
                                FormRulesXmlWriter.indent(enums, indentCount + 3).append("<ENUMERATION");
                                enums.append(" value=\"").append(enum_.getValue()).append("\"/>\n");
                                vals.append(enum_.getValue()).append(", ");
                            }
                            // enms is non-empty, so there is always one trailing separator to
                            // remove.
                            vals.setLength(vals.length() - ", ".length());
                            FormRulesXmlWriter.indent(enums, indentCount + 2).append("</VALUES>\n");
                            FormRulesXmlWriter.indent(enums, indentCount + 2).append(("<MESSAGE>"));
                            enums.append(vals).append("</MESSAGE>\n");
                            FormRulesXmlWriter.indent(enums, indentCount + 1).append("</TYPE>\n");
                        }
                    }
                    XSType type = XsdFormField.resolveType(schemaNode.getSchemaObject());
                    // Annotations without a resolvable named type are passed over. The first named
                    // type ends the loop.
                    if (type == null || type.getName() == null) continue;
                    typeName = type.getName().toString();
                    break annotationLoop;
                }
            } catch (Exception xex) {
                AppUtil.logError(xex);
            }
        }
        s.append("<INPUT name=\"").append(e.getFormField().getName()).append("\"");
        // Only DEFAULT adds descr, which repeats the field name. FOR_CRC leaves it out.
        switch (calcMode) {
            case DEFAULT: {
                s.append(" descr=\"").append(e.getFormField().getName()).append("\"");
            }
        }
        s.append("".equals(typeName) ? "" : " type=\"" + typeName + "\"");
        // The element self-closes when no TYPE block was built. Otherwise the blocks are nested
        // inside and the closing tag takes the same indent as the opening one.
        if (enums.length() == 0) {
            s.append("/>\n");
        } else {
            s.append(">\n");
            s.append(enums);
            FormRulesXmlWriter.indent(s, indentCount).append("</INPUT>\n");
        }
    }

    private static StringBuilder indent(StringBuilder b, int count) {
        for (int i = 0; i < count; ++i) {
            b.append(FormRulesXmlWriter.INDENT);
        }
        return b;
    }

    /**
     * Required nodes become InputElement leaves and type-50 nodes become FieldMap sections. Any
     * other node is dropped. With subPageControl true, a type-50 node's children are added
     * straight to parent. Recursive calls pass false, so only the top node can be merged this way.
     */
    private void addPageTree(FieldMap parent, List parents, FormNode formNode, boolean subPageControl, CalcMode calcMode) {
        if (formNode.isRequired()) {
            parent.addChild(new InputElement(formNode));
        } else if (formNode.getNodeType() == 50) {
            List pth = new LinkedList(parents);
            FieldMap p = parent;
            if (!subPageControl) {
                p = new FieldMap();
                p.setFormField(formNode);
                parent.addChild(p);
            }
            pth.add(p);
            for (FormNode fn : (Vector<FormNode>) formNode.getChildren()) {
                this.addPageTree(p, pth, fn, false, calcMode);
            }
            // The sort runs after all children are added. When children were merged into a page,
            // the page's own children are sorted.
            if (calcMode == CalcMode.FOR_CRC) {
                Collections.sort(p.getChildren(), FormRulesXmlWriter.NAME_ORDER);
            }
        }
    }

    /**
     * True only when a renderer is set and its print reports the element handled.
     */
    private boolean tryCustomRender(FormContext fc, StringBuilder s) {
        if (this.customRenderer != null && this.customRenderer.print(fc, s)) {
            return true;
        }
        return false;
    }

    private String getHeader() {
        return this.header;
    }

    public final void setHeader(String header) {
        this.header = header;
    }

    private Printer getCustomRenderer() {
        return this.customRenderer;
    }

    public final void setCustomRenderer(Printer customRenderer) {
        this.customRenderer = customRenderer;
    }

    /**
     * Renders in FOR_CRC mode into memory, then reads the bytes back as a string. write has
     * already closed bout.
     */
    public static String toXmlString(List formNodes) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        new FormRulesXmlWriter().write(formNodes, bout, CalcMode.FOR_CRC);
        ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
        return AppUtil.readAll(bin);
    }

    /**
     * Nodes without a form field get an empty label.
     */
    private static String getLabel(FormContext formContext) {
        FormNode formNode = formContext.getFormField();
        return formNode == null ? "" : formNode.getName();
    }

}
