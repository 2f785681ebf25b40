package app.form.ref;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.ws.jaxme.xs.XSAnnotation;
import org.apache.ws.jaxme.xs.XSAttributable;
import org.apache.ws.jaxme.xs.XSAttribute;
import org.apache.ws.jaxme.xs.XSComplexType;
import org.apache.ws.jaxme.xs.XSDocumentation;
import org.apache.ws.jaxme.xs.XSElement;
import org.apache.ws.jaxme.xs.XSGroup;
import org.apache.ws.jaxme.xs.XSObject;
import org.apache.ws.jaxme.xs.XSParticle;
import org.apache.ws.jaxme.xs.XSType;
import org.apache.ws.jaxme.xs.types.XSAnyType;
import org.xml.sax.SAXException;

/**
 * XSD séma egy csomópontja (elem vagy egy elem attribútuma)
 */
public final class SchemaNode {
    // <editor-fold defaultstate="collapsed" desc="Members">

    /** A vizsgált elem */
    private XSElement element = null;
    /** A vizsgált attribútum */
    private XSAttribute attribute = null;
    /** A szülői elem */
    private SchemaNode parent = null;
    /** A leszármazott elemek */
    private Vector children = null;
    // </editor-fold>

    /**
     * Példányosít egy sémacsomópontot, a gyermekek lekérdezéskor töltődnek
     */
    public SchemaNode(XSElement element, XSAttribute attribute, SchemaNode parent, Vector children) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // children starts null whatever is passed. null means "not loaded yet", and getChildCount
        // fills it on first use.
        this.element = element;
        this.attribute = attribute;
        this.parent = parent;
        this.children = null;
    }// </editor-fold>

    /**
     * Az XSD csomópont egy karakeres reprezentációja
     */
    @Override
    public final String toString() {// <editor-fold defaultstate="collapsed" desc="Comment">
        // A node bound to neither an element nor an attribute has no textual form.
        if (element == null && attribute == null) {
            return null;
        }// Ha üres csomópont
        Vector path = new Vector();// Első megközelítésben a csomóponttól indulva felfelé jön
        int strLen = 0;

        // An attribute node shares its owner's element, so its name is added with "!" and the walk
        // starts from the parent. This keeps the element from being listed twice.
        if (attribute != null) {// Ha van attribútum
            path.add("!" + attribute.getName().getLocalName());
            strLen += ((String) path.lastElement()).length();
        }// Ha nincs attribútum
        for (SchemaNode node = attribute == null ? this : this.parent; node != null; node = node.parent) {
            path.add("::" + node.element.getName().getLocalName());
            strLen += ((String) path.lastElement()).length();
        }// Fejtési ciklus

        // The segments were gathered from leaf to root, so they are appended in reverse. strLen is
        // their exact total length, used as capacity.
        StringBuilder result = new StringBuilder(strLen);
        for (int i = path.size(); i > 0; i--) {
            result.append((String) path.get(i - 1));
        }// Forgatási ciklus
        // Drops the leading "::" of the root segment. Example: attribute id on b under a gives
        // "::a::b!id", which becomes "a::b!id".
        return result.substring(2);
    }// </editor-fold>

    /**
     * Adott nével rendelkező elem keresése
     */
    private static SchemaNode findNode(XsdDocument xsdDocument, String value) {// <editor-fold defaultstate="collapsed" desc="Comment">
        if (xsdDocument != null) {
            return xsdDocument.findElement(value);
        }
        return null;
    }// </editor-fold>

    /**
     * Csomópont neve, elsősorban label formázáshoz
     */
    public final String getLocalName() {// <editor-fold defaultstate="collapsed" desc="Comment">
        // An attribute node also carries its owner's element, so the attribute is checked inside
        // the element branch.
        if (element != null) {// Ha elemhez köttetett
            if (attribute != null) {// Ha attribútum
                return attribute.getName().getLocalName();
            }// Ha nem attribútum
            else {
                return element.getName().getLocalName();
            }// Ha nem attribútum
        }// Ha elemhez köttetett
        else// Ha nem elemhez köttetett
        {
            return null;
        }// Ha nem elemhez köttetett
    }// </editor-fold>

    /**
     * A csomópont dokumentációjának lekérdezése
     */
    public final String getDocumentation(XsdDocument xsdDocument) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Both flags being null means an empty node. In that case, as with a missing document,
        // there is nothing to look up.
        if (xsdDocument == null || element == null && attribute == null) {// Ha érvénytelen paraméter
            return null;
        }// Ha érvénytelen paraméter
        XSAnnotation[] annotations = null;
        // Element annotations are taken from the document's resolved element. Attribute
        // annotations are read directly from the attribute.
        if (attribute == null) {// Ha elem
            annotations = xsdDocument.resolveElement(element).getAnnotations();
        } else {// Ha attribútum

            annotations = attribute.getAnnotations();
        }// Ha attribútum
        if (annotations == null || annotations.length <= 0) {
            return null;
        }// Ha nincs dokumentáció
        StringBuilder text = new StringBuilder();
        // Each documentation text is followed by "\n", so a non-null result ends with a newline.
        // Annotations without documentation give "".
        for (XSAnnotation annotation : annotations) {
            if (annotation.getDocumentations() != null) {
                for (XSDocumentation documentation : annotation.getDocumentations()) {
                    text.append(documentation.getText());
                    text.append("\n");
                }
            }// Ha van dokumentációja
        }
        return text.toString();
    }// </editor-fold>

    /**
     * Igaz, ha a lista létezik és nincs benne null elem
     */
    public static boolean allNodesLinked(List nodes) {// <editor-fold defaultstate="collapsed" desc="Comment">
        if (nodes == null) {
            return false;
        }

        // The inner loop always matches on its first step unless the element is null. The effect
        // is that false comes back exactly for a null element.
        for (Iterator e = nodes.iterator(); e.hasNext();) {
            SchemaNode parentNode = (SchemaNode) e.next();
            boolean any = false;
            for (SchemaNode node = parentNode; node != null; node = node.parent) {
                if (node == parentNode) {
                    any = true;
                    break;
                }
            }// szülők ciklusa
            if (!any) {
                return false;
            }
        }// Elemenkénti ciklus
        return true;
    }// </editor-fold>

    /**
     * Igaz, ha ez a csomópont a paraméter vagy annak egy őse
     */
    private boolean isAncestor(SchemaNode parentNode) {// <editor-fold defaultstate="collapsed" desc="Comment">
        if (parentNode == null) {
            return false;
        }

        // Walks up from the argument, so true means this node is the argument itself or one of its
        // ancestors.
        for (SchemaNode node = parentNode; node != null; node = node.parent) {
            if (node == this) {
                return true;
            }
        }// szülők ciklusa
        return false;
    }// </editor-fold>

    /**
     * Igaz, ha a típus egyszerű típus
     */
    public final boolean hasSimpleType() {// <editor-fold defaultstate="collapsed" desc="Comment">
        // anyType counts as simple here, so such nodes are treated as leaves with no children.
        return attribute != null && (attribute.getType().isSimple() || attribute.getType() instanceof XSAnyType) || element != null && (element.getType().isSimple() || element.getType() instanceof XSAnyType);
    }// </editor-fold>

    /**
     * A szülő csomópont
     */
    public final SchemaNode getParent() {
        return parent;
    }

    /**
     * A gyökértől e csomópontig vezető út
     */
    public final Vector getPath() {// <editor-fold defaultstate="collapsed" desc="Comment">
        if (element == null && attribute == null) {
            return null;
        }// Ha nem lett megadva elem
        Vector result = new Vector();// Készít egy vektort
        // Each step inserts at the front, so the result runs from the root down to this node. An
        // attribute node is the last entry.
        for (SchemaNode node = this; node != null; node = node.parent) {
            result.insertElementAt(node, 0);
        }// Visszafejtési ciklus
        return result;
    }// </editor-fold>

    /**
     * Gyermekek száma
     */
    public final int getChildCount() {
        // Attributes and simple types are leaves. Their children list stays null.
        if (hasSimpleType() || attribute != null) {
            return 0;
        }// Alapvetően a típus kell, hogy komplex legyen
        // Filled only once. Later calls reuse the cached list, so schema changes after the first
        // call are not seen.
        if (children == null) {
            try {
                this.children = new Vector();
                XSType type = element.getType();
                XSComplexType complexType = type.getComplexType();
                XSAttributable[] attributes = complexType.getAttributes();
                if (attributes != null) {
                    for (XSAttributable attributable : attributes) {
                        if (attributable instanceof XSAttribute) {
                            // Attributes come first in the child list. Each one is a node sharing
                            // this element, with this node as parent.
                            children.add(new SchemaNode(this.element, (XSAttribute) attributable, this, null));
                        }
                    }
                }

                // Only a top-level group particle is expanded. A complex type whose particle is a
                // single element adds no element children here.
                XSParticle particle = complexType.getParticle();// A vezérlési szerkezet része az, ha valami csoport
                if (particle != null && particle.isGroup()) {
                    XSGroup group = particle.getGroup();
                    collectGroupChildren(group);

                }// Ha csoport
            } catch (SAXException ex) {
                // The exception is only printed. Children collected before it stay, and the count
                // reflects that partial list.
                ex.printStackTrace();
            }
        }
        return children.size();
    }

    /**
     * Egy xs:group elemeit gyűjti a gyermekek közé
     */
    private void collectGroupChildren(XSGroup group) {
        // Nested groups are flattened recursively, so their elements appear in document order as
        // direct children of this node.
        XSParticle[] particles = group.getParticles();
        for (XSParticle particle : particles) {
            if (particle.isElement()) {
                children.add(new SchemaNode(particle.getElement(), null, this, null));
            } else if (particle.isGroup()) {// Ha másik xs:group
                XSGroup nestedGroup = particle.getGroup();
                collectGroupChildren(nestedGroup);
            }
        }// Partikuláris ciklus
    }

    /**
     * Magát a sémaobjektumot adja vissza
     */
    public final XSObject getSchemaObject() {// <editor-fold defaultstate="collapsed" desc="Comment">
        // An attribute node also holds its owner's element, so the attribute must take precedence.
        if (attribute != null) {// Ha attribútum
            return attribute;
        }// Ha attribútum
        return element;
    }// </editor-fold>

    /**
     * Típus lekérdezés
     */
    public final XSType getType() {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Throws NullPointerException on a node bound to neither an element nor an attribute.
        return attribute != null ? attribute.getType() : element.getType();
    }// </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Members">

    public final XSElement getElement() {
        return element;
    }

    private void setElement(XSElement element) {
        this.element = element;
    }

    /**
     * Az anyaelemhez kötött attribútum
     */
    public final XSAttribute getAttribute() {
        return attribute;
    }

    private void setAttribute(XSAttribute attribute) {
        this.attribute = attribute;
    }

    private SchemaNode getParentNode() {
        return parent;
    }

    private void setParent(SchemaNode parent) {
        this.parent = parent;
    }

    /**
     * A gyermek csomópontok
     */
    public final Vector getChildren() {
        return children;
    }

    private void setChildren(Vector children) {
        this.children = children;
    }
    // </editor-fold>
}
