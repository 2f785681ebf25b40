package app.form.ref;

import base.DocElement;

import enter.AppStart;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.loader.CellGrid;

import lombok.SneakyThrows;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.ProcessingInstruction;

import app.grid.PageCell;
import app.grid.PageGrid;

/**
 * Form generátor adatok az XSD alapján generáláshoz
 */
public class FormGenerator {

    /** Projekt minta */
    public PageGrid project;
    /** Keretminta */
    public PageCell frame;
    /** Kezdő sor */
    public int row;
    /** Kezdő oszlop */
    public int column;
    /** A keretben lévő panel */
    public DocElement panel;

    public FormGenerator() {
    }

    /**
     * Az XML dokumentumot a letöltött névtérszótár alapján névterekkel, sémahellyel és stíluslappal látja el
     */
    @SneakyThrows
    public static String prepareDocument(Document doc, String schemaLocalName) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // The first entry of the dictionary is the schema URL; each later entry is a
        // whitespace-separated rule line.
        List namespaceTable = AppStart.getSession().getDocumentStore().listByName(schemaLocalName);
        if (namespaceTable == null) {
            throw new Exception("Error while download form namespace dictionary.");
        }
        // remove(0) changes the loaded list itself, so the loop below sees only rule lines.
        String schemaUrl = (String) namespaceTable.remove(0);// Első elemben van az url

        Map namespaces = new HashMap();// Ideiglenes cache tábla a névtérhez
        Map<String, String> specMap = new HashMap<String, String>();// Speciális XSLT és XSD fájlokhoz

        for (Iterator e = namespaceTable.iterator(); e.hasNext();) {// Név névtérre cserélő szabálysorok
            String ruleString = (String) e.next();
            String[] ruleValues = ruleString.trim().split("\\s+");
            // Lines that do not split into exactly three tokens are ignored silently.
            if (ruleValues.length != 3) {// Ha nem 3-ból áll az a szabály
                continue;
            }// Ha nem 3-ból áll az a szabály

            // A fixed marker in the second token turns the line into a special setting keyed by
            // its first token, such as XSD or XSLT.
            if ("jogkodex".equals(ruleValues[1])) {// Ha speciális definíció

                specMap.put(ruleValues[0], ruleValues[2]);
                continue;
            }// Ha speciális definíció

            // The first token is an ancestor path, e.g. "p1>p2>Elem". Rules are keyed by the last
            // name, and the earlier names are matched against ancestor prefixes.
            String[] names = ruleValues[0].split(">");

            // Tokens made only of ">" split into an empty array, since split drops trailing empty
            // strings.
            if (names.length <= 0) {
                continue;
            }// Ha üres az elsődleges név

            String leafName = names[names.length - 1];

            XmlUtil rule = new XmlUtil(Arrays.copyOf(names, names.length - 1), ruleValues[1], ruleValues[2]);
            Collection rules = (Collection) namespaces.get(leafName);
            if (rules == null) {
                rules = new LinkedList();
                namespaces.put(leafName, rules);
            }
            rules.add(rule);

        }// A névtér szabályok ciklusa

        // <editor-fold defaultstate="collapsed" desc="3) Névteres elemek">
        Element root = doc.getRootElement();
        assignNamespaces(root, namespaces);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="4) Schema location">
        String xsdLocation = null;

        // Ellenőrzés speciális eset
        if ((xsdLocation = specMap.get("XSD")) == null) {
            // By default "#" in the URL becomes ".xsd", so "base#" gives "base.xsd".
            xsdLocation = schemaUrl.replace("#", ".xsd");
        }// Ha nem speciális eset

        // The literal "NULL" removes the schema location instead of writing one.
        if ("NULL".equals(xsdLocation)) {// Ha nincs séma
            root.removeAttribute("schemaLocation");
        }// Ha nincs séma
        else {
            // xsi:schemaLocation holds a pair of namespace and location separated by a space.
            Attribute att = new Attribute("schemaLocation", schemaUrl + " " + xsdLocation, XmlBuilder.xsiNamespace);
            root.setAttribute(att);
        }// Ha van séma
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="5) XSLT stíluslap">
        String xsltLocation = null;

        // Ellenőrzés speciális eset
        if ((xsltLocation = specMap.get("XSLT")) == null) {
            xsltLocation = schemaUrl.replace("#", ".xslt");
        }// Ha nem speciális eset

        // The stylesheet is changed only when it is the first content node. A document without a
        // leading processing instruction gets no stylesheet.
        if (doc.getContent(0) instanceof ProcessingInstruction) {
            if ("NULL".equals(xsltLocation)) {// Ha nincs stíluslap
                doc.removeContent(0);
            }// Ha nincs stíluslap
            else {
                ((ProcessingInstruction) doc.getContent(0)).setPseudoAttribute("href", xsltLocation);
            }// Ha van stíluslap
        }
        // </editor-fold>

        return schemaUrl;
    }// </editor-fold>

    /** Névteres rekurzív bejárás */
    private static void assignNamespaces(Element elem, Map namespaces) {// <editor-fold defaultstate="collapsed" desc="Comment">

        // <editor-fold defaultstate="collapsed" desc="A) Szabály illesztés">
        Collection rules = (Collection) namespaces.get(elem.getName());
        // Among matching rules, the one with the most ancestor names wins, being the most
        // specific. On a tie, the earlier rule stays.
        XmlUtil bestRule = null;

        if (rules != null) {// Ha volt ilyen nevű szabály
            for (Iterator e = rules.iterator(); e.hasNext();) {// Szabálykénti ciklus
                XmlUtil rule = (XmlUtil) e.next();

                // <editor-fold defaultstate="collapsed" desc="1) Szülő inverz bejárás">
                Element parent = elem;// Bejáró objektum
                String[] names = rule.getNames();// A szabály nevei
                boolean matches = true;
                // The last name is checked against the direct parent, the one before it against
                // the grandparent, and so on. A rule with no ancestor names always matches.
                for (int i = names.length - 1; i >= 0 && matches; i--) {
                    if ((parent = parent.getParentElement()) == null) {
                        matches = false;// Nincs több szülő
                    } else if (parent.getNamespace() == null) {
                        matches = false;// Nincs névtere a szülőnek
                    } else if (!parent.getNamespace().getPrefix().equals(names[i])) {
                        matches = false;// Eltérő prefix
                    }// Ha nem illeszkedik
                }// Neveken belüli ciklus
                // </editor-fold>

                if (matches && (bestRule == null || bestRule.getNames().length < rule.getNames().length)) {
                    bestRule = rule; // Legjobb szabály
                }// Ha továbbra is ez tűnt a legjobbnak
            }// Szabálykénti ciklus
        }// Ha volt ilyen nevű szabály
        Namespace namespace = null;
        // A matching rule can also rename the element to its local name.
        if (bestRule != null) {
            namespace = bestRule.getNamespace();
            if (bestRule.getLocalName() != null) {
                elem.setName(bestRule.getLocalName());
            }
        } else {
            // Without a rule, the element inherits its parent's namespace. That namespace is
            // already final because the parent is processed before its children.
            if (elem.getParentElement() != null) {
                namespace = elem.getParentElement().getNamespace();// Alapból a szülő névteréből ered
            }
        }

        if (namespace != null) {// Ha van névtér
            // Only prefixed namespaces are declared on the root. A default namespace with an empty
            // prefix is set on the element alone.
            if (namespace.getPrefix() != null && namespace.getPrefix().length() > 0) {
                elem.getDocument().getRootElement().addNamespaceDeclaration(namespace); // Hozzáadja a névteret
            }
            elem.setNamespace(namespace);// Ráállítja a névteret
        }// Ha van névtér
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="2) Rekurzív hívás">
        for (Iterator e = elem.getChildren().iterator(); e.hasNext();) {
            Element child = (Element) e.next();
            // Pre-order recursion. This order is what makes the parent's namespace available when
            // its children inherit it.
            assignNamespaces(child, namespaces);
        }// Gyermekenkénti ciklus
        // </editor-fold>
    }// </editor-fold>

    /** Igaz, ha az elem szülőinek névtér-prefixei illeszkednek a szabály neveire */
    private static boolean matchesAncestors(Element elem, XmlUtil h) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Uses the same ancestor-prefix test as the loop inside assignNamespaces.
        Element parent = elem;// Bejáró objektum
        String[] names = h.getNames();// A szabály nevei
        int i = names.length - 1;// Kötött névenkénti ciklus
        boolean matches = true;
        for (; matches && i >= 0; i--) {// Kötött névenkénti ciklus
            if ((parent = parent.getParentElement()) == null) {
                matches = false;// Nincs több szülő
            } else if (parent.getNamespace() == null) {
                matches = false;// Nincs névtere a szülőnek
            } else if (!parent.getNamespace().getPrefix().equals(names[i])) {
                matches = false;// Eltérő prefix
            }// Ha nem illeszkedik
        }// Neveken belüli ciklus

        return matches;
    }// </editor-fold>

    /**
     * Kezdőérték konstruktor
     */
    public FormGenerator(PageGrid aThis, int aRow, int aCol) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // frame is looked up once here. Later changes to the public row or column fields do not
        // update it.
        this.project = aThis;
        this.row = aRow;
        this.column = aCol;

        // Keretminta lehivatkozás
        this.frame = aThis.cellAt(aRow, aCol);
    }// </editor-fold>

    /**
     * Projekt minta
     */
    public PageGrid getProject() {
        return project;
    }

    /**
     * A keretben lévő panel
     */
    public void setPanel(DocElement panact) {
        this.panel = panact;
    }

    /**
     * A keretben lévő panel
     */
    public DocElement getPanel() {
        return panel;
    }

    /**
     * Kezdő sor
     */
    public int getRow() {
        return row;
    }

    /**
     * Kezdő oszlop
     */
    public int getColumn() {
        return column;
    }

    /**
     * Az előtte lévő rácsok sorai és az aktuális rács előző sorai magasságának összege
     */
    public int getSize() {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Starts from the document's top offset and adds the heights of every row of each grid
        // before this one. Example: offset 10 and one earlier grid with rows 20 and 30 give 60.
        int currentOffset = project.getTable().getTopOffset();
        int layersIndex = project.getIndex();
        CellGrid[] layers = project.getTable().getTables();
        for (int i = 0; i < layersIndex; i++) {
            CellGrid layer = layers[i];
            int layerHeight = layer.getRows();
            for (int j = 0; j < layerHeight; j++) {
                currentOffset += layer.getHeights()[j];
            }
        }
        CellGrid layer = project.getCellGrid();
        for (int i = 0; i < column; i++) {
            currentOffset += layer.getHeights()[i];
        }
        return currentOffset;
    }// </editor-fold>

    /**
     * Alapértelmezett táv
     */
    private static int getDefaultOffset() {// <editor-fold defaultstate="collapsed" desc="Comment">
        return 0;
    }// </editor-fold>

    /**
     * Keretminta
     */
    public PageCell getFrame() {
        return frame;
    }
}
