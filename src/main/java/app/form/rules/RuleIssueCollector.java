package app.form.rules;

import app.form.model.FormNode;
import app.form.model.PathUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Gyűjti a szabályfájl betöltésének hibáit (fel nem oldható hivatkozások) és figyelmeztetéseit
 * (ismeretlen elemek, szabállyal nem fedett kötelező mezők), soronként. Ismeretlen elem esetén a
 * teljes részfáját "rögzíti", azaz a betöltő figyelmen kívül hagyja.
 */
public final class RuleIssueCollector {

    private final List issues = new ArrayList();
    private int errorCount = 0;
    private int warningCount = 0;
    /** A rögzített ismeretlen részfa mélysége. */
    private int captureDepth = 0;

    public final boolean isCapturing() {
        return captureDepth > 0;
    }

    /**
     * An unknown element: it and everything inside it are skipped until its end tag.
     */
    public final void recordElement(String qName, LinkedList sectionStack, int lineNumber) {
        if (captureDepth == 0) {
            warning(lineNumber, "ismeretlen elem: <" + qName + "> (" + where(sectionStack) + ")");
        }
        captureDepth++;
    }

    public final void endCapture() {
        if (captureDepth > 0) {
            captureDepth--;
        }
    }

    public final void recordCharacters(int start, int length, char[] ch, LinkedList sectionStack, int lineNumber) {
        if (captureDepth == 0) {
            warning(lineNumber, "váratlan szöveg: '" + new String(ch, start, length).trim() + "' (" + where(sectionStack) + ")");
        }
    }

    public final void recordNode(String tag, FormNode node, int lineNumber) {
        error(lineNumber, tag + ": a hozzárendelt elem nem gyűjtő: " + node.getName());
    }

    public final void recordSectionNode(String tag, FormNode node, LinkedList sectionStack, int lineNumber) {
        error(lineNumber, tag + ": a szakasz eleme nem gyűjtő: " + node.getName() + " (" + where(sectionStack) + ")");
    }

    public final void recordNodePath(String tag, FormNode node, String path, LinkedList sectionStack, int lineNumber) {
        error(lineNumber, tag + ": az útvonal eleme nem gyűjtő: " + node.getName() + ", útvonal: " + path + " (" + where(sectionStack) + ")");
    }

    public final void recordUnresolved(String name, String type, LinkedList sectionStack, int lineNumber) {
        error(lineNumber, "ismeretlen típus: " + type + " (" + name + ", " + where(sectionStack) + ")");
    }

    public final void recordNotFound(String tag, String path, LinkedList sectionStack, int lineNumber) {
        error(lineNumber, tag + ": nem található: " + path + " (" + where(sectionStack) + ")");
    }

    public final void recordNotInput(String tag, String path, LinkedList sectionStack, int lineNumber) {
        error(lineNumber, tag + ": nem beviteli elem: " + path + " (" + where(sectionStack) + ")");
    }

    public final void recordNotSection(String tag, String path, LinkedList sectionStack, int lineNumber) {
        error(lineNumber, tag + ": az útvonal eleme nem szakasz: " + path + " (" + where(sectionStack) + ")");
    }

    public final void recordMissingRequired(FormNode node, List ancestors) {
        warning(0, "szabály nélküli kötelező mező: " + pathOf(node, ancestors));
    }

    public final void recordUnusedField(FormNode node, List path) {
        warning(0, "többször vagy ismeretlenként hivatkozott mező: " + node.getName() + " (" + sections(path) + ")");
    }

    public final void recordUnusedNode(FormNode node, List path) {
        warning(0, "többször vagy ismeretlenként kihagyott mező: " + node.getName() + " (" + sections(path) + ")");
    }

    public final boolean hasErrors() {
        return errorCount > 0;
    }

    public final boolean hasWarnings() {
        return warningCount > 0;
    }

    /**
     * The issues in the order found, each "line N: HIBA|FIGYELMEZTETÉS: text".
     */
    public final List getIssues() {
        return issues;
    }

    private void error(int line, String text) {
        errorCount++;
        issues.add((line > 0 ? line + ". sor: " : "") + "HIBA: " + text);
    }

    private void warning(int line, String text) {
        warningCount++;
        issues.add((line > 0 ? line + ". sor: " : "") + "FIGYELMEZTETÉS: " + text);
    }

    private static String where(LinkedList sectionStack) {
        StringBuilder sb = new StringBuilder();
        for (Iterator i = sectionStack.iterator(); i.hasNext();) {
            Object item = i.next();
            String part;
            if (item instanceof FormControl) {
                part = "PAGE " + ((FormControl) item).getPageNumber();
            } else if (item instanceof FormContext && ((FormContext) item).getFormField() != null) {
                part = ((FormContext) item).getFormField().getName();
            } else {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : " \u2794 ").append(part);
        }
        return sb.length() == 0 ? "FORM_RULES" : sb.toString();
    }

    private static String sections(List path) {
        if (path == null) {
            return "FORM_RULES";
        }
        return where(new LinkedList(path));
    }

    private static String pathOf(FormNode node, List ancestors) {
        StringBuilder sb = new StringBuilder();
        if (ancestors != null) {
            for (Iterator i = ancestors.iterator(); i.hasNext();) {
                sb.append(((FormNode) i.next()).getName()).append(" \u2794 ");
            }
        }
        return sb.append(node.getName()).append(" (").append(node.getPageNumber() + 1).append(". oldal, ")
                .append(PathUtils.toPath(node, true)).append(")").toString();
    }
}
