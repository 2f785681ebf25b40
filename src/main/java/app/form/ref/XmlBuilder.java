/*
 * Turns a filled-in form (an XmlDocument) into an XML document for the form's target schema, then
 * serializes it, can re-encode it and can check it against that schema. The constructor does all
 * the work in a fixed order: buildNodes collects the form nodes that carry schema annotations,
 * groupNodes sorts them into a tree of XmlObject groups keyed by SchemaNode, buildDocument walks
 * the schema from the root and fills elements from those groups through fillElement, resolveValue
 * and createElement, and serialize stores the text. applyRegistrationRules then reshapes the
 * finished tree for two particular schema namespaces. Callers read getOutputXml, hasContent and
 * getDocument, and may call applyLegacyEncoding and validate afterwards.
 */
package app.form.ref;

import app.form.model.FormNode;
import app.form.model.XmlDocument;
import app.license.AppState;
import app.util.AppConfig;
import app.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import lombok.SneakyThrows;

import org.apache.ws.jaxme.xs.XSAttributable;
import org.apache.ws.jaxme.xs.impl.XSAttributeImpl;
import org.apache.ws.jaxme.xs.types.XSDate;
import org.apache.ws.jaxme.xs.types.XSGMonthDay;
import org.apache.ws.jaxme.xs.types.XSInteger;
import org.jdom.Attribute;
import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.ProcessingInstruction;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public final class XmlBuilder
{
  private static final String utf8Encoding = "UTF-8";
  /**
   * Filled by buildDocument with the major version, minor version and build number, the source's
   * formatting code and an export timestamp in timestampFormat; the result becomes the first
   * comment in the document.
   */
  private static final String commentFormat = " Jogkódex Verzió=%s.%s.%s kfn=%s export=%s ";  //$NON-NLS-1$
  private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss"); //$NON-NLS-1$
  private static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); //$NON-NLS-1$
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
  /**
   * applyLegacyEncoding compares the date embedded in the schema URI against this value to decide
   * whether to re-prepare the document.
   */
  private static final Date cutoffDate = new GregorianCalendar(2022, Calendar.OCTOBER, 1).getTime();
  /**
   * Group 1 captures the eight digits in the namespace URI, which applyLegacyEncoding parses with
   * dateFormat (yyyyMMdd).
   */
  private static final Pattern schemaUrlPattern = Pattern.compile("http://schema.e-cegjegyzek.hu/schema/cegnyomtatvany(\\d{8})#"); //$NON-NLS-1$

  private static final boolean enableDebug = false;
  private static final boolean enableStrict = false;

  /**
   * Suffixes of SchemaNode paths for the company registration number. buildNodes records the value
   * of the first form node annotated with one of them, and resolveValue then returns that value
   * for every schema node ending in any of these suffixes.
   */
  private static final String[] keyPaths = {
    "::Adatlap::CégAzonosító::Cégjegyzékszám", //$NON-NLS-1$
    "::VáltozásbejegyzésiKérelem!cégjegyzékszám", //$NON-NLS-1$
    "::Adatlap::Cégjegyzékszám" //$NON-NLS-1$
  };

  /**
   * fillElement compares a simple-typed schema node's full path with this string; when the value
   * there is "HU", the element is dropped.
   */
  private static final String companyRegistrationPath =
    "Nyomtatvány::CégbejegyzésiKérelem::Adatlap::KisadózóiNyilatkozat::Alrovat::TagoltCím::Ország"; //$NON-NLS-1$

  /**
   * fillElement rewrites officer position values that begin with this prefix so exactly one space
   * follows it.
   */
  private static final String otherPrefix = "egyéb:"; //$NON-NLS-1$

  /**
   * Parent-name prefix that, together with the delivery-agent name annotation, makes fillElement
   * emit a NincsEUID element with text 1.
   */
  private static final String professionalActivityLabel = "Szakmai tevékenység keretében eljáró TSZ"; //$NON-NLS-1$

  private static final String noEuidElement = "NincsEUID"; //$NON-NLS-1$
  private static final String xmlStylesheetTarget = "xml-stylesheet"; //$NON-NLS-1$
  private static String schemaLocationAttr = "schemaLocation"; //$NON-NLS-1$
  public static final Namespace xsiNamespace = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance"); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * Splits on a semicolon and any whitespace around it, so "a ; b;c" gives "a", "b" and "c".
   */
  private static final Pattern semicolonPattern = Pattern.compile("\\s*;\\s*"); //$NON-NLS-1$

  /**
   * Set by buildDocument and changed afterwards by applyRegistrationRules and applyLegacyEncoding;
   * serialize always writes whatever this holds.
   */
  private Document document = null;

  private String encoding;
  private String stylesheetHref;
  private String schemaLocationValue;

  private Namespace namespace;
  /**
   * Synthetic top of the grouping tree with no form node; groupNodes fills its namespace map, and
   * buildDocument starts filling from that map.
   */
  private XmlObject rootNode = new XmlObject(this, null);
  private XmlDocument source;
  /**
   * Holds buildNodes' result until groupNodes consumes it: groupNodes removes each entry once it
   * is placed, so the list is empty after construction.
   */
  private LinkedList nodes = new LinkedList();
  private String outputXml = null;
  /**
   * Computed in serialize; hasContent returns it.
   */
  private boolean hasContent;

  /**
   * Value of the registration-number form node found by buildNodes; stays null when no node
   * matches, and resolveValue ignores it while it is null or empty.
   */
  private String matchedGroup;

  @SneakyThrows
  public XmlBuilder(XmlDocument xmlDoc)
  {
    this.source = xmlDoc;

    if (xmlDoc == null)
      throw new Exception("A dokumentum hibás vagy nem elérhető!");
    if (xmlDoc.getPrimaryNode() == null)
      throw new Exception("Ebből a dokumentumból nem lehet XML-t generálni!");

    // buildNodes returns null rather than an empty list, which is what this check relies on.
    if ((this.nodes = this.buildNodes(xmlDoc.getTemplate().getNodes())) == null)
      throw new Exception("A dokumentum nem tartalmaz XML hozzárendeléseket!");

    this.encoding = xmlDoc.getPrimaryNode().getEncoding();

    // Every derived name comes from the schema's target namespace by swapping "#": for a URI
    // "x/form#" the stylesheet is "x/form.xslt" and the schema location is "x/form# x/form.xsd".
    String name = xmlDoc.getPrimaryNode().getSchema().getTargetNamespace().getURI();

    this.stylesheetHref = name.replace("#", ".xslt");
    this.namespace = Namespace.getNamespace(name);
    this.schemaLocationValue = name + " " + name.replace("#", ".xsd");

    // Grouping must come before buildDocument, because fillElement and resolveValue only read the
    // namespace maps it fills.
    this.groupNodes(this.nodes, this.rootNode);

    // test
    if (AppState.isFlagE())
      this.checkGrouping(this.rootNode);

    // build the XML

    this.document = this.buildDocument();
    this.serialize();
  }

  @SneakyThrows
  private void serialize()
  {
    Format format = Format.getPrettyFormat();
    format.setEncoding(this.encoding);

    XMLOutputter xmlOut = new XMLOutputter(format);

    ByteArrayOutputStream baos = new ByteArrayOutputStream(65536);

    try
    {
      xmlOut.output(this.document, baos);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    this.outputXml = baos.toString(this.encoding);
    // hasContent is true when the document's content list has at least one item accepted by
    // StylesheetFilter.
    this.hasContent = this.document.getContent(new StylesheetFilter(this)).size() > 0;
    try
    {
      baos.close();
    }
    catch (Exception e)
    {
    }
  }

  public final String getOutputXml()
  {
    return this.outputXml;
  }
  
  @SuppressWarnings("unused")
  private void printTree(XmlObject root, String indent)
  {
    if (root.getFormObject() != null)
    {
      System.out.print(indent + root.getFormObject());

      if (root.getNamespaceMap() == null)
      {
        System.out.println();
        return;
      }

      System.out.println(":");

      indent += "  ";
    }

    if (root.getNamespaceMap() == null)
    {
      System.out.println("xml-hozzárendelés(ek): " + root.getFormObject().getNamesText());
    }
    else
    {
      for (Iterator ek = root.getNamespaceMap().keySet().iterator(); ek.hasNext();)
      {
        SchemaNode e = (SchemaNode)ek.next();
        System.out.println(indent + e + ":");

        for (Iterator it = ((Vector)root.getNamespaceMap().get(e)).iterator(); it.hasNext();)
        {
          XmlObject xo = (XmlObject)it.next();
          printTree(xo, indent + "  ");
        }
      }
    }
  }

  /**
   * Recursively turns template form nodes into XmlObjects, skipping nodes with a negative page
   * number. Node type 50 becomes a section holding its own children's result; other nodes are kept
   * only if they have annotations. Returns null for an empty result, so a section without usable
   * children gets null entries.
   */
  private LinkedList buildNodes(Vector formNodes)
  {
    LinkedList res = new LinkedList();

    for (Iterator it = formNodes.iterator(); it.hasNext();)
    {
      FormNode fon = (FormNode)it.next();

      if (fon.getPageNumber() < 0)
        continue;

      if (fon.getNodeType() == 50)
      {
        XmlObject go = new XmlObject(this, fon, this.buildNodes(fon.getChildren()));
        res.add(go);
      }
      else if (fon.getAnnotations() != null)
      {
        XmlObject xo = new XmlObject(this, fon);

        res.add(xo);

        // The loop stops scanning annotations once matchedGroup is non-empty, so the first
        // matching node in template order wins and later matches are ignored.
        for (Iterator annotationIt = fon.getAnnotations().iterator(); annotationIt.hasNext() &&
          (this.matchedGroup == null || "".equals(this.matchedGroup));)
        {
          SchemaNode sn = (SchemaNode)annotationIt.next();

          for (String kpath : keyPaths)
            if (sn.toString().endsWith(kpath))
            {
              this.matchedGroup = fon.getNormalizedValue();
              break;
            }
        }
      }
    }

    return res.size() > 0 ? res : null;
  }

  /**
   * Consumes src from the front and files each XmlObject into targetParent's namespace map under a
   * SchemaNode key, recursing into section entries. Keys keep insertion order through
   * LinkedHashMap, which sets the order fillElement emits repeated elements in.
   */
  private void groupNodes(LinkedList src, XmlObject targetParent)
  {
    while (src.size() > 0)
    {
      XmlObject xo = (XmlObject)src.getFirst();
      List gm = xo.getFormObject().getAnnotations();
      SchemaNode gk = null; // xo mely gyerekével azonosítjuk?

      if (xo.getFormObject().getNodeType() == 50)
      {
        // A section is keyed only by its first annotation; when it has none, it adds no level and
        // its entries are filed directly under the current parent.
        gk = gm == null || gm.size() == 0 ? null : (SchemaNode)gm.get(0);
        if (gk == null)
        {
          if (xo.getEntries() == null)
            throw new IllegalStateException("Hiányzó összerendelés: " +
              describePath(xo));

          this.groupNodes(xo.getEntries(),
            targetParent); // már egy létező ágon vagyunk: a szekciót kihagyjuk
        }
        else
        {
          if (targetParent.getNamespaceMap() == null)
            targetParent.setNamespaceMap(new LinkedHashMap());

          Vector kggy = (Vector)targetParent.getNamespaceMap().get(gk);

          if (kggy == null)
          {
            targetParent.getNamespaceMap().put(gk, kggy = new Vector());
            kggy.add(xo);
            this.groupNodes(xo.getEntries(), xo);
          }
          else
          {
            // Sections with a positive version share one group entry per version number: a second
            // section of version 2 under the same key merges its entries into the first version-2
            // XmlObject instead of adding a new sibling.
            if (xo.getVersion() > 0)
            {
              // azonos verziójú szekciók egy csoportba kerülnek

              XmlObject verzio = null;

              for (Iterator kit = kggy.iterator(); kit.hasNext() && verzio == null;)
              {
                XmlObject kgxo = (XmlObject)kit.next();
                if (kgxo.getVersion() == xo.getVersion()) // már létezik (köztes szintek)
                  verzio = kgxo;
              }

              if (verzio == null) // hozzáadás
                kggy.add(verzio = xo);

              this.groupNodes(xo.getEntries(), verzio);
            }
            else
            {
              kggy.add(xo);
              this.groupNodes(xo.getEntries(), xo);
            }
          }
        }
      }
      else // egy elemet több csoporthoz is rendelhetünk!
      {
        // Non-section nodes are added to the group of every annotation they carry, so one form
        // value can feed several schema elements.
        for (Iterator annotationIt = gm.iterator(); annotationIt.hasNext();)
        {
          gk = (SchemaNode)annotationIt.next();

          if (targetParent.getNamespaceMap() == null)
            targetParent.setNamespaceMap(new LinkedHashMap());

          Vector kggy = (Vector)targetParent.getNamespaceMap().get(gk);

          if (kggy == null)
            targetParent.getNamespaceMap().put(gk, kggy = new Vector());

          kggy.add(xo);
        }
      }
      src.removeFirst();
    }
  }

  /**
   * Builds a readable path of form node names from the root down, e.g. "Page > Block > Field", for
   * the missing-mapping error; returns "--" for null.
   */
  private static String describePath(XmlObject xo)
  {
    if (xo != null)
    {
      FormNode fon = xo.getFormObject();
      List tmp = new ArrayList();

      while (fon != null)
      {
        tmp.add(0, fon.getName());
        fon = fon.getParent();
      }

      return AppUtils.joinArray(tmp.toArray(), " > ");
    }
    return "--"; //$NON-NLS-1$
  }

  @SuppressWarnings("unused")
  private static void addToGroup(XmlObject host, SchemaNode gk, XmlObject xo)
  {
    if (host.getNamespaceMap() == null)
      host.setNamespaceMap(new LinkedHashMap());

    Vector kggy = (Vector)host.getNamespaceMap().get(gk);

    if (kggy == null)
      host.getNamespaceMap().put(gk, kggy = new Vector());

    kggy.add(xo);
  }

  /**
   * Reports keys at one grouping level that lie inside another key at the same level, which means
   * a section's members were filed too high. Appending "::" before comparing keeps "A::B" from
   * counting as a prefix of "A::BC" while still matching "A::B::C". The check repeats for every
   * member of every group.
   */
  private void checkGrouping(XmlObject root)
  {
    if (root.getNamespaceMap() == null)
      return;

    List keys = new ArrayList();

    for (Iterator it = root.getNamespaceMap().keySet().iterator(); it.hasNext();)
      keys.add(((SchemaNode)it.next()).toString() + "::"); //$NON-NLS-1$

    Collections.sort(keys);

    for (int i = 0, N = keys.size(), Nl = N - 1; i < Nl; i++)
    {
      String example = (String)keys.get(i);

      for (int j = i + 1; j < N; j++)
      {
        String test = (String)keys.get(j);

        if (test.length() > example.length() && test.startsWith(example))
        {
          System.err.println(
            "XMLBuilder | Bad XML grouping: " + test.substring(0, test.length() - 2) + ", because it is not in the " +
            example.substring(0, example.length() - 2)); //$NON-NLS-1$
        }
      }
    }

    for (Iterator it = root.getNamespaceMap().values().iterator(); it.hasNext();)
      for (Iterator it2 = ((Vector)it.next()).iterator(); it2.hasNext();)
      {
        XmlObject cxo = (XmlObject)it2.next();
        this.checkGrouping(cxo);
      }
  }

  /**
   * The comment is added first and the stylesheet processing instruction is then inserted at index
   * 0, so the output starts with the instruction followed by the comment. Each element on the root
   * node's path is nested in the previous one through setContent, and filling starts from the
   * deepest one.
   */
  private Document buildDocument()
  {
    Document doc = this.document = new Document();
    doc.addContent(new Comment(String.format(commentFormat, AppConfig.majorVersion, AppConfig.minorVersion, AppConfig.buildNumber,
      this.source.getFormatting().getCode(), timestampFormat.format(new Date()))));

    Element element = null;

    for (Iterator it = this.source.getRootNode().getPath().iterator(); it.hasNext();)
    {
      SchemaNode sn = (SchemaNode)it.next();
      Element newEl = this.createElement(sn, this.rootNode.getNamespaceMap());

      if (element == null)
      {
        doc.setRootElement(newEl);

        // Only the outermost element receives the namespace declaration, the xsi prefix and the
        // schemaLocation attribute; later elements just use this.namespace through createElement.
        newEl.setNamespace(this.namespace);
        newEl.addNamespaceDeclaration(xsiNamespace);
        newEl.setAttribute(
          new Attribute(schemaLocationAttr, this.schemaLocationValue, xsiNamespace));

        Map attList = new HashMap(2);
        attList.put("type", "text/xsl"); //$NON-NLS-1$ //$NON-NLS-2$
        attList.put("href", this.stylesheetHref); //$NON-NLS-1$

        doc.getContent().add(0, new ProcessingInstruction(xmlStylesheetTarget, attList));
      }
      else
        element.setContent(newEl);

      element = newEl;
    }

    this.fillElement(this.source.getRootNode(), this.rootNode.getNamespaceMap(), element, null, new FlagSet(this));

    // Runs on the finished tree, because merging and splitting depend on all elements already
    // being in place.
    this.applyRegistrationRules();

    return doc;
  }

  public final Document getDocument()
  {
    return this.document;
  }

  /**
   * Fills element from the schema node fnode and reports whether it got meaningful content. A
   * simple type gets the resolved text and counts when that text is non-empty. A complex type
   * counts when some added child carried flag one, three, four or five, so children holding only
   * an unchecked checkable value (flag two) are still added but do not keep their parent. Child
   * flags are merged into flags for the caller.
   */
  private boolean fillElement(SchemaNode fnode, Map xmlGrouping, Element element, XmlObject fromGroup, FlagSet flags)
  {
    if (fnode.hasSimpleType())
    {
      String value = this.resolveValue(fnode, null, xmlGrouping, fromGroup, flags);

      if ("HU".equals(value) && companyRegistrationPath.equals(fnode.toString())) // nem kell az adósz.nyilat.
        return false;

      if (("VezetőTisztségviselő".equals(element.getName()) || "Tisztségviselő".equals(element.getName())) &&
        "Tisztség".equals(fnode.getParent().getLocalName()) && value != null && value.startsWith(otherPrefix))
      {
        value = otherPrefix + " " + value.substring(otherPrefix.length()).trim(); //$NON-NLS-1$
      }

      element.setText(value);

      // A null or empty value still sets the element's text, but the false result keeps the caller
      // from attaching it.
      return value != null && !value.equals(""); //$NON-NLS-1$
    }

    if (fnode.getChildren() != null)
    {
      boolean result = false;
      // Schema children that are attributes are skipped here, because createElement already set
      // them.
      child_loop:
        for (Iterator it = fnode.getChildren().iterator(); it.hasNext();)
        {
          SchemaNode cn = (SchemaNode)it.next();

          try
          {
            if (cn.getAttribute() != null)
              continue;

            // A child with no group is built once from the shared grouping, and a child with a
            // group is built once per group member, each member bringing its own namespace map
            // when it has one.
            Vector groupItems = (Vector)xmlGrouping.get(cn);


            // nem csoporttag
            if (groupItems == null)
            {
              Element newEl = this.createElement(cn, xmlGrouping);
              FlagSet fs = new FlagSet(this);

              if (this.fillElement(cn, xmlGrouping, newEl, null, fs))
              {
                element.addContent(newEl);
                result |= fs.isFlagFour() || fs.isFlagThree() || fs.isFlagFive() || fs.isFlagOne();
                flags.mergeFrom(fs);
              }
              continue;
            }

            // ======= csoporttagok ====================

            if (!enableStrict)
            {
              // Any member with pattern "D" that is not checked empties this element and returns
              // false, so the parent drops the whole element even if earlier children were added.
              for (Iterator git = groupItems.iterator(); git.hasNext();)
              {
                XmlObject xo = (XmlObject)git.next();

                if (xo.getFormObject().getPattern().equals("D"))
                {
                  if (xo.getFormObject().isChecked())
                    continue;

                  element.removeContent();
                  return false;
                }
              }
            }

            for (Iterator git = groupItems.iterator(); git.hasNext();)
            {
              XmlObject xo = (XmlObject)git.next();
              Map xgr = xo.getNamespaceMap() == null ? xmlGrouping : xo.getNamespaceMap();
              Element newEl = this.createElement(cn, xgr);
              FlagSet fs = new FlagSet(this);

              if (this.fillElement(cn, xgr, newEl, xo, fs))
              {
                FormNode on = xo.getFormObject();
                List annoList;

                // A member annotated as the delivery agent's company name under a form section
                // whose name starts with professionalActivityLabel puts a NincsEUID element with
                // text 1 ahead of the element being added.
                if (on != null && (annoList = on.getAnnotations()) != null && !annoList.isEmpty() &&
                  ((String)AppUtils.firstNonNull(((SchemaNode)annoList.get(0)).toString(), "")).
                    endsWith("::KézbesítésiMegbízott::CégAzonosító::Név") &&  //$NON-NLS-1$
                    (on.getParent() != null && on.getParent().getName().startsWith(professionalActivityLabel)))
                {
                  Element om = new Element(noEuidElement, this.namespace);
                  om.addContent("1"); //$NON-NLS-1$
                  element.addContent(om);
                }

                element.addContent(newEl);

                result |= fs.isFlagFour() || fs.isFlagThree() || fs.isFlagFive() || fs.isFlagOne();
                flags.mergeFrom(fs);
              }
            }
          }
          catch (Exception e) // nem kell megállítani a építést!!
          {
            AppUtils.logException(e);
          }
        }
      return result;
    }

    return false;
  }


  /**
   * Reshapes the tree for two schema namespaces, each checked on its own through
   * XmlUtil.findNamespaceUri. Both rely on mergeElements and groupSiblings to combine repeated
   * elements that the per-member building in fillElement produced as separate siblings.
   */
  private void applyRegistrationRules()
  {
    Element rootElement = this.document.getRootElement();
    Namespace nsTop = this.document.getRootElement().getNamespace();

    if (XmlUtil.findNamespaceUri(document, "http://schema.e-cegjegyzek.hu/schema/letesitookirat") != null) {
      this.removeElementsWithText("NemÍrhatóEl\u0151", "true", "1");
      this.removeElementsWithText("CégvezetőNemNevezhetőKi", "true", "1");

      this.mergeElements(rootElement, "Együttes");
      List contracts;

      // Inside the company contract, the share elements are merged at each nesting level, and each
      // member's capital contribution elements are merged too.
      if ((contracts = XmlUtil.selectByPath(rootElement, "KftTársaságiSzerződés")).size() > 0) {
        this.mergeElements(rootElement, "KftTársaságiSzerződés::Üzletrész");
        this.mergeElements(rootElement, "KftTársaságiSzerződés::Üzletrész::KözösÜzletrész");
        this.mergeElements(rootElement, "KftTársaságiSzerződés::Üzletrész::KözösÜzletrész::Jogosultak");

        for (Object st : XmlUtil.selectByPath(rootElement, "Tag")) {
          Element e = (Element) st;
          this.mergeElements(e, "TörzsBetét");
        }

        @SuppressWarnings("unchecked")
        List res = XmlUtil.selectByPath(rootElement, "KftTársaságiSzerződés::Üzletrész");

        // When no Üzletrész survived, an empty one is inserted just after the first Pótbefizetés
        // under the first contract; otherwise the TagokTörzsbetétjéhezIgazodik children are
        // removed from each Üzletrész.
        if (res.isEmpty()) {
          Element e = (Element) contracts.get(0);
          List el = e.getChildren();

          for (int i = 0, N = el.size(); i < N; i++) {
            Object content = el.get(i);
            if (content instanceof Element)
              if ("Pótbefizetés".equals(((Element) content).getName())) {
                e.addContent(i + 1, new Element("Üzletrész", e.getNamespace()));
                break;
              }
          }
        } else {
          for (Object st : res) {
            Element e = (Element) st;
            e.removeChildren("TagokTörzsbetétjéhezIgazodik", null);
          }
        }
      }

      if (XmlUtil.selectByPath(rootElement, "EgyszemélyesKftAlapítóOkirat").size() > 0) {
        this.mergeElements(rootElement, "Alapító");
        this.mergeElements(rootElement, "TörzsBetét");
      }
    }

    if (XmlUtil.findNamespaceUri(document, "http://schema.e-cegjegyzek.hu/schema/szerzodes_minta") != null) {
      // Inserts a block of filler data as the root's first child: fixed company and application
      // names, the version built from AppConfig, and the generation time in isoDateTimeFormat.
      rootElement.addContent(0, new Element("NyomtatványkitöltőAdatok", nsTop)
        .addContent(new Element("CégMegnevezése", nsTop).addContent("Példa Szoftverház Bt."))
        .addContent(new Element("AlkalmazásNeve", nsTop).addContent("Jogkódex"))
        .addContent(new Element("AlkalmazásVerziója", nsTop).addContent(AppConfig.majorVersion + "." + AppConfig.minorVersion
          + "." + AppConfig.buildNumber))
        .addContent(new Element("XmlGenerálásIdőpontja", nsTop).addContent(isoDateTimeFormat.format(new Date()))));

      this.mergeElements(rootElement, "TevékenységiKörök");
      this.mergeElements(rootElement, "Cégvezetők");
      this.groupSiblings(rootElement, "Cégvezetők::Cégvezető");
      this.mergeElements(rootElement, "Alapító");
      this.mergeElements(rootElement, "RészvényÁtruházás");

      Element elUg;

      if ((elUg = this.mergeElements(rootElement, "ÜgyvezetésKépviselet")) != null)
        this.groupSiblings(elUg, "Ügyvezető");

      for (Object stel : XmlUtil.selectElements(rootElement, "Tag", "Alapító", "Részvényes")) {
        Element el, req;
        if ((req = this.mergeElements(el = (Element) stel, "TörzsBetét")) != null) {
          this.groupSiblings(req, "NemPénzbeliVagyoniHozzájárulás");
        }
      }

      // Semicolon lists entered in one field become separate sibling elements, e.g. "A; B" under
      // TagNév becomes two TagNév elements.
      for (Object stel : XmlUtil.selectByPath(rootElement, "Jogosultak::TagNév"))
        this.splitTextIntoElements((Element) stel, semicolonPattern);

      for (Object stel : XmlUtil.selectByPath(rootElement, "Együttes::Név"))
        this.splitTextIntoElements((Element) stel, semicolonPattern);
    }
  }
  
  /**
   * Detaches every element at path whose trimmed text equals one of v, e.g. NemÍrhatóElő
   * containing "true" or "1"; an element without a parent stays.
   */
  private void removeElementsWithText(String path, String... v) {
    for (Object stel : XmlUtil.selectByPath(this.document.getRootElement(), path)) {
      Element el = (Element) stel;
      String txt = el.getTextTrim();

      for (String value : v)
        if (value.equals(txt)) {
          Element se = el;
          Element pe = el.getParentElement();

          if (pe != null)
            pe.removeContent(new ElementFilter(se));

          break;
        }
    }
  }
  
  @SuppressWarnings("unchecked")
  private static Element mergeElements(Element parent, String path) {
    List matches = XmlUtil.selectByPath(parent, path);

    switch (matches.size()) {
      case 0: return null;
      case 1: return (Element) matches.get(0);
      default: Element top = (Element) matches.remove(0);
        for (Object stel : matches) {
          Element el = (Element) stel;

          for (Element child : new ArrayList<Element>(el.getChildren()))
            top.addContent(child.detach());

          el.detach();
        }      
        return top;
    }
  }
  
  @SuppressWarnings("unchecked")
  private static void groupSiblings(Element parent, String path) {
    List matches = XmlUtil.selectByPath(parent, path);
    if (matches.size() <= 1) return;
    
    Element top = (Element) matches.get(0);
    Element parentP = top.getParentElement();
    int topIndex = parentP.indexOf(top);
    
    for (int i = 1, N = matches.size(); i < N; i++) {
      parentP.addContent(topIndex + i, ((Element) matches.get(i)).detach());
    }
  }
  
  /**
   * Splits the element's trimmed text on pattern and puts each extra part in a new element with
   * the same name and namespace right after the original. Text with no separator is left as is:
   * "X" gives one part and returns early.
   */
  private static void splitTextIntoElements(Element el, Pattern pattern) {
    String[] parts = pattern.split(((String) AppUtils.firstNonNull(el.getText(), "")).trim());  //$NON-NLS-1$
        
    if (parts.length < 2) return;
    
    Element parent = el.getParentElement();
    int index = parent.indexOf(el);
    
    el.setText(parts[0]);
    
    for (int i = 1, N = parts.length; i < N; i++)
      parent.addContent(index + i, new Element(el.getName(), el.getNamespace()).setText(parts[i]));
   }
  
  /**
   * Inserts an empty Üzletrész right after the first Pótbefizetés child, or inserts nothing when
   * there is none.
   */
  private static void addShareElement(Element parent) {
    List content = parent.getChildren();
    
    for (int i = 0, N = content.size(); i < N; i++) {
      Object o = content.get(i);
      
      if (o instanceof Element)
        if ("Pótbefizetés".equals(((Element) o).getName())) { //$NON-NLS-1$
          parent.addContent(i + 1, new Element("Üzletrész", parent.getNamespace())); //$NON-NLS-1$
          break;
        }
    }
  }
  
  /**
   * Applies the same test as the NincsEUID check in fillElement: the first annotation ends with
   * the delivery agent's company name and the parent's name starts with professionalActivityLabel.
   */
  private static boolean isProfessionalActivity(XmlObject xo) {
    FormNode fnode = xo.getFormObject();
    
    if (fnode == null) return false;
    
    List annoList = fnode.getAnnotations();
    
    if (
      (annoList != null && !annoList.isEmpty() &&
        ((String) AppUtils.firstNonNull(((SchemaNode) annoList.get(0)).toString(), "")). //$NON-NLS-1$
          endsWith("::KézbesítésiMegbízott::CégAzonosító::Név") &&  //$NON-NLS-1$
          (fnode.getParent() != null && fnode.getParent().getName().startsWith(professionalActivityLabel))))
    
      return true;
    
    return false;
  }

  /**
   * Creates an element in the document namespace and, for complex types, sets each declared
   * attribute from its fixed value first, then its resolved value, then its default. A required
   * attribute that has none of these is left out.
   */
  private Element createElement(SchemaNode sn, Map xmlGrouping)
  {
    Element el = new Element(sn.getLocalName(), this.namespace);

    if (!sn.hasSimpleType())
    {
      XSAttributable[] list;
      try
      {
        // The schema library reports lookup problems as SAXException; they are rethrown unchecked,
        // which ends construction.
        list = sn.getElement().getType().getComplexType().getAttributes();
      }
      catch (org.xml.sax.SAXException e)
      {
        throw new IllegalStateException(e.getMessage(), e);
      }

      for (int i = 0; i < list.length; i++)
      {
        if (list[i] instanceof XSAttributeImpl)
        {
          XSAttributeImpl at = (XSAttributeImpl)list[i];
          String name = at.getName().getLocalName();
          String value = at.getFixed();

          if (value == null)
          {
            value = this.resolveValue(sn, at, xmlGrouping, null, null);

            if (value == null)
            {
              value = at.getDefault();
              if (value == null && !at.isOptional())
              {
                // kötelező attribútum érték nélkül: kimarad
              }
            }
          }
          if (value != null)
            el.setAttribute(name, value);
        }
      }
    }

    return el;
  }

  /**
   * Finds the text for schema node sn, or for attribute at on sn, from the grouping. Sources are
   * tried in order: the source's numbered values, the stored registration number for keyPaths
   * suffixes, then the group member that matches fromGroup or else the first member. Returns null
   * when sn or the grouping is null or nothing is mapped.
   */
  private String resolveValue(SchemaNode sn, XSAttributeImpl at, Map xmlGrouping, XmlObject fromGroup, FlagSet flags)
  {
    if (sn == null || xmlGrouping == null)
      return null;

    if (sn.getAttribute() != null || at == null)
    {
      // ok
    }
    else // az 'at' attribútumhoz tartozó gyermek csomópontot keressük
    {
      SchemaNode res = null;

      // The attribute's value lives on the child node whose attribute is this same object;
      // identity, not name, decides the match.
      for (Iterator it = sn.getChildren().iterator(); it.hasNext() && res == null;)
      {
        SchemaNode child = (SchemaNode)it.next();
        res = (child.getAttribute() == at) ? child : null;
      }

      if (res != null)
        sn = res;
      else
        return null;
    }

    String transformed = (String)this.source.getNumberedValues().get(sn);

    if (transformed != null)
      return transformed;


    if (this.matchedGroup != null && !"".equals(this.matchedGroup)) //$NON-NLS-1$
    {
      for (String kpath : keyPaths)
        if (sn.toString().endsWith(kpath))
        {
          if (flags != null)
            flags.setFlagFour(true);

          return this.matchedGroup;
        }
    }

    Vector list = (Vector)xmlGrouping.get(sn);
    if (list == null || list.size() == 0)
      return null;

    int ix = list.indexOf(fromGroup);

    // With several members and no fromGroup match, all normalized values are compared: "A","A"
    // passes silently, and "A","B" prints a warning. The first member is used in both cases.
    if (list.size() > 1 && ix < 0)
    {

      ix = 0;
      String startValue = ((XmlObject)list.get(0)).getFormObject().getNormalizedValue();

      for (Iterator it = list.iterator(); it.hasNext();)
      {
        XmlObject xo = (XmlObject)it.next();

        try
        {
          String value = xo.getFormObject().getNormalizedValue();

          if (!startValue.equals(value))
            ix = -1;
        }
        catch (Exception e)
        {
          ix = -1; // hibajelzés
        }
      }

      // eltérő értékek esetén hibát jelzünk

      if (ix < 0)
      {
        System.out.println("XML-hiba: az elem hozzárendelése nem egyértelmű - az első bejegyzés értékét használom!");
        System.out.println("  - az érintett elem: " + sn);
        System.out.println("  - hozzárendelt objektumok:");

        for (Iterator it = list.iterator(); it.hasNext();)
          System.out.println("    * " + ((XmlObject)it.next()).getFormObject());
      }
    }

    if (ix == -1)
      ix = 0;

    XmlObject lastXo = (XmlObject)list.get(ix);
    String value = lastXo.getFormObject().getNormalizedValue();

    // Removes thousands separators from integers by scanning from the right. The separator may be
    // a space, dot or apostrophe, must be the same each time, and may not sit in a position
    // divisible by three. "1 234" becomes "1234", "12 34" stays unchanged because its space is the
    // third character from the right, and "12,34" stays unchanged.
    if (sn.getType() instanceof XSInteger)
    {
      StringBuilder sb = new StringBuilder(value.length());
      Character separator = null;

      int i = 1;
      for (; i <= value.length(); i++)
      {
        char ch = value.charAt(value.length() - i);

        if (ch >= '0' && ch <= '9')
          sb.append(ch);
        else if ((ch == ' ' || ch == '.' || ch == '\'') && i % 3 != 0 && (separator == null || separator == ch))
          separator = ch;
        else
        {
          sb = null;
          break;
        }
      }

      if (sb != null && separator != null)
        value = sb.reverse().toString();
    }

    // Eight-character dates are read as yyyyMMdd and given dashes, e.g. "12345678" becomes
    // "1234-56-78"; other lengths are left unchanged.
    if (sn.getType() instanceof XSDate && value.length() == 8)
      value = value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6, 8); //$NON-NLS-1$

    // Four-character month-days become the XML gMonthDay form, e.g. "0102" becomes "--01-02".
    if (sn.getType() instanceof XSGMonthDay && value.length() == 4)
      value = "--" + value.substring(0, 2) + "-" + value.substring(2, 4); //$NON-NLS-1$

    // Flags record what kind of form node supplied a non-empty value: checked checkbox (one),
    // unchecked (two), node type 7 (four), node type 6 (three), anything else (five). fillElement
    // uses them to decide whether a parent counts as filled.
    if (flags != null && value != null && !value.equals("")) //$NON-NLS-1$
      if (lastXo.getFormObject().isCheckable())
      {
        if (lastXo.getFormObject().isChecked())
          flags.setFlagOne(true);
        else
          flags.setFlagTwo(true);
      }
      else if (lastXo.getFormObject().getNodeType() == 7)
        flags.setFlagFour(true);
      else if (lastXo.getFormObject().getNodeType() == 6)
        flags.setFlagThree(true);
      else
        flags.setFlagFive(true);

    return value;
  }

  public final boolean hasContent()
  {
    return this.hasContent;
  }

  @SneakyThrows
  public final void applyLegacyEncoding()
  {
    String uri = this.namespace.getURI();
    Matcher m = schemaUrlPattern.matcher(uri);

    Date data;

    if (m.find() && (data = dateFormat.parse(m.group(1))).before(cutoffDate))
      return;

    FormGenerator.prepareDocument(this.document, uri);
    this.encoding = utf8Encoding;

    this.serialize();
  }

  public final String getEncoding()
  {
    return this.encoding;
  }

  public final Vector validate()
  {
    ErrorCollector ec = new ErrorCollector();

    SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    Schema schema = null;

    try
    {
      String  pattern = Pattern.quote("-----BEGIN CERTIFICATE-----[a-zA-Z0-9\\+\\n\\r=/]+-----END CERTIFICATE-----");
      String s = this.source.getPrimaryNode().getXmlText().replaceAll(pattern, "");

      schema = sf.newSchema(new StreamSource(new ByteArrayInputStream(s.getBytes(this.source.getPrimaryNode().getEncoding()))));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      ec.getMessages().add("Kritikus hiba (sor: 0): az XML séma nem feldolgozható (" + ex.getMessage() + ")!"); //$NON-NLS-1$ //$NON-NLS-2$

      return ec.getMessages();
    }

    Validator valid = schema.newValidator();
    valid.setErrorHandler(ec);

    try
    {
      StreamSource source =
        new StreamSource(new ByteArrayInputStream(this.outputXml.getBytes(this.encoding)));
      valid.validate(source);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      ec.getMessages().add("Kritikus hiba (sor: 0): kritikus hiba az XML kimenet validálása közben (" + ex.getMessage() + ")!"); //$NON-NLS-1$ //$NON-NLS-2$
      return ec.getMessages();
    }

    return ec.getMessages().size() > 0 ? ec.getMessages() : null;
  }

  private void writeToFile(String path) throws IOException
  {
    FileOutputStream fos = null;

    try
    {
      fos = new FileOutputStream(path);
      if (this.outputXml != null)
        fos.write(this.outputXml.getBytes(this.encoding));
    }
    finally
    {
      try
      {
        if (fos != null)
          fos.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  private XmlDocument getSource()
  {
    return this.source;
  }

  private XmlDocument setSource(XmlDocument source)
  {
    return this.source = source;
  }
}
