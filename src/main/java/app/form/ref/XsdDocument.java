/*
 * Loads an XSD, either from a file path or from text, parses it with the JaxMe XSParser and wraps
 * each top-level element in a SchemaNode. The wrapped nodes feed a Swing JTree lazily. Nodes that
 * can have children first get a placeholder child holding "", and loadChildren later swaps that
 * placeholder for the real children when a node is expanded. findElement and findElements look
 * nodes up by "::"-separated name paths, where an optional "!attribute" suffix picks an attribute
 * node. The raw text is also kept for getEncoding and for ProgressReader, which sizes its steps
 * from it.
 */
package app.form.ref;

import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.ws.jaxme.xs.XSAnnotation;
import org.apache.ws.jaxme.xs.XSAttributable;
import org.apache.ws.jaxme.xs.XSAttribute;
import org.apache.ws.jaxme.xs.XSDocumentation;
import org.apache.ws.jaxme.xs.XSElement;
import org.apache.ws.jaxme.xs.XSObject;
import org.apache.ws.jaxme.xs.XSParser;
import org.apache.ws.jaxme.xs.XSSchema;
import org.apache.ws.jaxme.xs.impl.XSAttributeImpl;
import org.apache.ws.jaxme.xs.types.XSAnyType;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.ProgressCallback;

/**
 * Egy XSD keretrendszeren belüli reprezentációja.
 * Létrehozásakor értelmezi a paraméterként kapott XSD-fájlt vagy XSD-szöveget,
 * és ennek eredményét eltárolja a schema mezőben.
 */
public final class XsdDocument {
//----------------------------------------------------------------------------------------------------------------------

    // jelenleg nem használt
    private static int defaultLimit = 20;

//----------------------------------------------------------------------------------------------------------------------

    String xmlText = ""; // a ProgressReader ennek hosszából számol

    /**
     * Set only when the constructor is given a file path; it stays null for text input, and
     * getFileName relies on that.
     */
    private String sourcePath;

    private XSSchema schema = null;

//----------------------------------------------------------------------------------------------------------------------

    private Vector                    elements;

//----------------------------------------------------------------------------------------------------------------------

    public XsdDocument(String s, boolean isFile, final ProgressCallback progressListener) {
        // Any failure in reading or parsing is rethrown unchanged through sneakyThrow, so callers
        // can receive checked IOException or SAXException without a throws clause.
        try {
            XSParser parser  = new XSParser();

            // Validation is turned off, so the parser builds the schema model without validating
            // the input.
            parser.setValidating(false);
            String xml = "";
            if (isFile) {
                sourcePath = s;
                FileInputStream in = new FileInputStream(s);
                byte[] b = new byte[1024];
                int n;
                while((n=in.read(b))!=-1) {
                    // Each 1024-byte chunk is decoded on its own with the platform default charset
                    // and appended to the string.
                    xml += new String(b,0,n);
                }
                in.close();
                // xmlText must be set before the ProgressReader below is built, because its
                // constructor reads owner.xmlText to size its steps.
                xmlText = xml;
            } else {
                xmlText = s;
            }

            StringReader reader;
            // Without a listener a plain StringReader is used, so ProgressReader never gets a null
            // callback.
            if(progressListener==null)
                reader = new StringReader(xmlText);
            else
                reader = new ProgressReader(this, xmlText, progressListener);

            this.schema = parser.parse(new InputSource(reader));

            // Holds one SchemaNode per top-level element, in the schema's order; findElement and
            // populateTree start from this list.
            elements = new Vector(this.schema.getElements().length);
            for (XSElement elem : this.schema.getElements()) {
                elements.add(new SchemaNode(elem, null, null, null));
            }
        } catch (Throwable t) {
            // sneakyThrow never returns, so this throw is not reached; it is there so the compiler
            // sees the block end.
            throw sneakyThrow(t);
        }
    }

//----------------------------------------------------------------------------------------------------------------------

    public final XSSchema getSchema() {
        return this.schema;
    }

//----------------------------------------------------------------------------------------------------------------------

    public final String getXmlText() {
        return xmlText;
    }

//----------------------------------------------------------------------------------------------------------------------

    /**
     * Visszaadja az XSD fájl elérési útvonalát.
     * @return az XSD fájl elérési útvonala;<br>
     *         ha az XSD szövegként lett átadva, akkor "(betöltött állomány)"
     */
    public final String getFileName() {
        // Text input leaves sourcePath null, so this label is returned in that case. As a result,
        // the method never returns null.
        if (sourcePath == null) {
            return "(betöltött állomány)";
        }

        return sourcePath;
    }

//----------------------------------------------------------------------------------------------------------------------

    /**
     * Meghatározza a betöltött XSD-hez kapcsolódó karkészlet nevét.
     *
     * @return  a karakterkészlet neve
     *          (minta: "ISO-8859-2")
     */
    public final String getEncoding() {

        // This is the fallback when the text has no declaration in exactly the form below.
        String result = "ISO-8859-2";
        String start = "<?xml version=\"1.0\" encoding=\"";

        if (xmlText != null && xmlText.startsWith(start)) {
            // Takes everything from the end of the prefix up to the first "\"?>". For example,
            // <?xml version="1.0" encoding="UTF-8"?> yields "UTF-8". Single quotes or extra spaces
            // in the declaration do not match the prefix, so the default is used. If the prefix
            // matches but "\"?>" never follows, indexOf returns -1 and substring throws.
            result = xmlText.substring(start.length(), xmlText.indexOf("\"?>"));
        }

        return result;
    }

//----------------------------------------------------------------------------------------------------------------------

    private Vector getElements() {
        return this.elements;
    }

//----------------------------------------------------------------------------------------------------------------------

    /**
     * Feltölti a kapott fát a dokumentum legfelső szintű elemeivel,
     * vagy ha root meg van adva, annak gyermekeivel.
     * @param doc null lehet; ekkor a fa egy betöltésre felszólító szöveget mutat
     * @param tree
     */
    public static void populateTree(final XsdDocument doc,
                                    JTree tree, SchemaNode root) {

        DefaultTreeModel tm = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tm.getRoot();

        // getFileName never returns null, so in practice this branch is taken for a null doc or a
        // source path that is an empty string.
        if ( doc == null || doc.getFileName() == null || doc.getFileName().equals("") ) {

            // The existing root node is reused: its children are cleared and it becomes a visible
            // prompt that can take children later.
            node.removeAllChildren();
            node.setUserObject("Kérem töltsön be egy XSD állományt!");
            node.setAllowsChildren(true);

            tm.setRoot(node);

            tree.setRootVisible(true);

        } else {
            node.removeAllChildren();
            if (root!=null) {
                // The count is thrown away. getChildCount is called before getChildren here, just
                // as loadChildren and findElement do.
                root.getChildCount();
            }
            // With no root given, the tree lists the top-level elements; otherwise it lists the
            // children of root.
            Iterator it = (root==null)?doc.getElements().iterator():root.getChildren().iterator();
            while(it.hasNext()) {
                SchemaNode sn = (SchemaNode) it.next();
                DefaultMutableTreeNode subNode = new DefaultMutableTreeNode(sn);
                // Attribute nodes and simple-typed nodes get no placeholder, so the tree shows
                // them as leaves with no expand handle.
                if (sn.getAttribute() == null &&
                    ! sn.hasSimpleType()) {
                    // helyőrző, hogy a csomópont kinyitható legyen
                    subNode.add(new DefaultMutableTreeNode(""));
                }
                node.add(subNode);
            }
            // DefaultTreeModel.setRoot fires a structure change, which makes the JTree redraw the
            // rebuilt children.
            tm.setRoot(node);
            tree.setRootVisible(false);
        }
    }

    /**
     * Betölti a megadott útvonal utolsó csomópontjának gyermekeit.
     * @param tp
     */
    public final void expandPath(TreePath tp) {
        // A null path passes null on, and loadChildren returns at once for null.
        DefaultMutableTreeNode dmtn = (tp!=null)?(DefaultMutableTreeNode) tp.getLastPathComponent() : null;
        loadChildren(dmtn);
    }

    /**
     * Ha a csomópontnak csak a helyőrző gyermeke van, kiszedi a hozzá tartozó SchemaNode objektumot,
     * és betölti annak gyermekelemeit.
     *
     * @param parentNode Szülő-csomópont
     */
    public static void loadChildren(DefaultMutableTreeNode parentNode) {
        // Continues only when the single child is the "" placeholder. Nodes that are already
        // loaded are left alone, so expanding the same node twice does not reload it.
        if (parentNode == null ||
            parentNode.getChildCount()              != 1 ||
            ! ((DefaultMutableTreeNode)parentNode.getFirstChild()).getUserObject().equals("") ) {
            return;
        }
        Object o = parentNode.getUserObject();
        if (parentNode == null || o == null || ! (o instanceof SchemaNode) ) {
            return;
        }

        SchemaNode sn = (SchemaNode) o;

        // getChildCount is called before getChildren, the same order used in populateTree and
        // findElement.
        sn.getChildCount();
        parentNode.removeAllChildren();

        for (SchemaNode snn : (Vector<SchemaNode>) sn.getChildren()) {
            DefaultMutableTreeNode subNode = new DefaultMutableTreeNode(snn,true);

            // The leaf test here differs from the one in populateTree. An element is a leaf when
            // its type is simple or is XSAnyType, and attribute nodes are always leaves.
            if (snn.getAttribute() == null &&
                !snn.getElement().getType().isSimple() &&
                !(snn.getElement().getType() instanceof XSAnyType)) {
                subNode.add(new DefaultMutableTreeNode(""));
            }

            parentNode.add(subNode);
        }
    }

//----------------------------------------------------------------------------------------------------------------------

    /**
     * Hivatkozó elem esetén a sémából kikeresi a hivatkozott elemet.
     * @param xe
     * @return a hivatkozott elem, különben maga az elem
     */
    public final XSElement resolveElement(XSElement xe) {
        if (xe == null) {
            return null;
        }
        if (xe.isReference()) {
            // A reference is replaced by the schema's global element with the same name.
            return schema.getElement(xe.getName());
        }
        return xe;
    }

//----------------------------------------------------------------------------------------------------------------------

    private String getDocumentation(XSObject object) {
        if (object == null) {
            return null;
        }

        XSAnnotation[] annotations;
        if (object instanceof XSElement) {
            // Element annotations are taken from the resolved element, so a referring element
            // shows the documentation of the element it refers to.
            annotations = resolveElement((XSElement)object).getAnnotations();
        } else if (object instanceof XSAttribute) {
            annotations = ((XSAttribute)object).getAnnotations();
        } else {
            return null;
        }

        // Returns null when there are no annotations. Annotations that hold no documentation give
        // an empty string instead.
        if (annotations == null || annotations.length <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (XSAnnotation a : annotations) {
            if (a.getDocumentations() != null) {
                for (XSDocumentation s : a.getDocumentations()) {
                    // Each text is followed by a newline, so two texts "A" and "B" give "A\nB\n".
                    sb.append(s.getText());
                    sb.append("\n");
                }
            }
        }

        return sb.toString();
    }

//----------------------------------------------------------------------------------------------------------------------

    private static XSAttribute findAttribute(XSElement elem, String attrName) {
        // A simple type has no complex type to hold attributes, so null is returned without asking
        // for one.
        if (elem == null || elem.getType().isSimple()) {
            return null;
        }

        XSAttributable[] attributes;
        try {
            attributes = elem.getType().getComplexType().getAttributes();
        } catch (SAXException e) {
            // A SAXException while resolving the complex type is treated as having no attributes.
            return null;
        }

        if (attributes == null) {
            return null;
        }

        for (int i=0; i<attributes.length; i++) {
            // This instanceof test only filters out null entries, because the array is already
            // typed as XSAttributable.
            if (! (attributes[i] instanceof XSAttributable)) {
                continue;
            }
            XSAttributeImpl xai = (XSAttributeImpl)attributes[i];

            // Only the local name is compared; the namespace is ignored.
            if (xai.getName().getLocalName().equals(attrName)) {
                return xai;
            }
        }

        return null;
    }

//----------------------------------------------------------------------------------------------------------------------

    public final List findElements(String pathNames) {
        List list = new ArrayList();
        // The input is a ";"-separated list of paths, for example "order::item;order::item!id".
        // Empty entries such as the middle one in "a;;b" are skipped.
        for (String s : pathNames.split(";") ) {
            if (s.equals("")) {
                continue;
            }
            SchemaNode sn = findElement(s);
            if (sn != null) {
                list.add(sn);
            }
        }
        // Paths that are not found are dropped. When none is found, the result is null rather than
        // an empty list.
        if (list.size()==0) {
            return null;
        }
        return list;
    }

//----------------------------------------------------------------------------------------------------------------------

    /**
     *
     * @param pathName A node teljes neve <code>::</code> jellel tagolva a root-tól; az utolsó tag
     *                 <code>!</code> utáni része attribútumnév lehet
     * @return A megtalált node; ha attribútumot keresünk és nincs ilyen, null
     */
    public final SchemaNode findElement(String pathName) {
        if (pathName == null) {
            return null;
        }

        // For "order::item!id", segments becomes ["order", "item"] and attribute becomes "id".
        String[] segments = pathName.split("::",0);
        String lastElement = (segments.length > 0)?segments[segments.length-1]:null;
        String attribute = null;
        int     n;
        if (lastElement != null && (n = lastElement.indexOf('!') ) >= 0) {
            attribute = lastElement.substring(n+1);
            segments[segments.length-1] = lastElement.substring(0, n);
        }

        // The walk starts at the top-level element nodes.
        Vector child = elements;

        SchemaNode result = null;
        // When no node matches a segment, child and result keep their earlier values, so the next
        // segment is searched at the same level. result stays null only if no segment ever
        // matched.
        for (String segment : segments) {
            for (SchemaNode node : (Vector<SchemaNode>) child) {

                // Attribute nodes are never taken as path steps, and elements are matched by local
                // name only.
                if (node.getAttribute() == null && node.getElement().getName().getLocalName().equals(segment)) {
                    // getChildCount is called before getChildren, the same order used in
                    // loadChildren.
                    node.getChildCount();
                    child = node.getChildren();
                    result = node;
                    break;
                }
            }
        }

        if (attribute == null) {
            return result;
        }

        // The attribute is searched among the children of the last matched element, or among the
        // top-level nodes if no segment matched.
        for (SchemaNode node : (Vector<SchemaNode>) child) {
            if (node.getAttribute() != null &&
                node.getAttribute().getName().getLocalName().equals(attribute)) {
                return node;
            }
        }

        return null;
    }

//----------------------------------------------------------------------------------------------------------------------

    // Az ellenőrzött kivételeket is deklarálás nélkül továbbdobja.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is unchecked and erased at run time, so checked exceptions are thrown as
        // they are. At the call site T is inferred as RuntimeException.
        throw (T) t;
    }

//----------------------------------------------------------------------------------------------------------------------

}
