package app.form.ref;

import app.form.model.FormNode;

import java.util.LinkedList;
import java.util.Map;

/**
 * Csomópont adatok az XML gráfhoz
 */
final class XmlObject {

    /**
     * UI doboz
     */
    private FormNode formObject = null;
    /**
     * A csomóponthoz tartozó adatok
     */
    private LinkedList entries = null;
    /**
     * A csomóponthoz, mely névteréből kell neveket generálni
     */
    private Map namespaceMap = null;
    /** A form objektumtól átvett szám, alapból nulla */
    private int version = 0;
    private XmlBuilder owner;

    /**
     * With this constructor, entries stay null and version stays 0.
     */
    public XmlObject(XmlBuilder aThis, FormNode formObjectArg) {// <editor-fold defaultstate="collapsed" desc="Comment">
        this.formObject = formObjectArg;
    }// </editor-fold>

    public XmlObject(XmlBuilder aThis, FormNode formObjectArg, LinkedList entriesArg) {// <editor-fold defaultstate="collapsed" desc="Comment">
        this.formObject = formObjectArg;
        this.entries = entriesArg;

        // version is the form object's child number taken at construction. It is not updated if
        // that number changes later.
        this.version = formObjectArg.getChildNumber();
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Members">
    /** UI doboz */
    public FormNode getFormObject() {
        // May return a FormNode that the one-argument constructor stored as given, including null.
        return formObject;
    }

    /** UI doboz */
    private void setFormObject(FormNode aFormObject) {
        this.formObject = aFormObject;
    }

    /** A csomóponthoz tartozó adatok */
    public LinkedList getEntries() {
        return entries;
    }

    /** A csomóponthoz tartozó adatok */
    private void setEntries(LinkedList aEntries) {
        this.entries = aEntries;
    }

    /**
     * A csomóponthoz, mely névteréből kell neveket generálni
     */
    public Map getNamespaceMap() {
        return namespaceMap;
    }

    public void setNamespaceMap(Map useNamespaceMap) {
        // The namespace map is the only field settable from outside after construction. It remains
        // null until set.
        namespaceMap = useNamespaceMap;
    }

    /** A form objektumtól átvett szám, alapból nulla */
    public int getVersion() {
        return version;
    }

    /** A form objektumtól átvett szám, alapból nulla */
    private void setVersion(int aVersion) {
        this.version = aVersion;
    }
    // </editor-fold>

    @Override
    public String toString() {
        // Only the form object is printed. Entries, namespace map and version are left out.
        return "XmlObject{formObject=" + formObject + '}';
    }
}
