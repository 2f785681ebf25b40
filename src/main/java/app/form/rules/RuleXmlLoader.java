/*
 * Reads a form's XML rule file through SAX callbacks and builds a tree of rule contexts: a root
 * FieldMap, pages (FormControl), nested sections and InputElements, each linked to a FormNode from
 * the form's object list. Named FieldTypes, GroupRules with their set and search expressions, and
 * per-hash migrate rules parsed from MIGRATE_FORM text are built along the way. startElement
 * pushes onto three shared stacks (sectionStack for contexts, tagStack for open tags, groupStack
 * for nested composite expressions), endElement pops them in the same order, and characters routes
 * text by the innermost open tag. Arrow-separated paths are resolved either against the section
 * stack (findInput) or against the FormNode tree (findFormObject). When an issue collector is
 * present, errors are recorded instead of thrown and parsing goes on. The public loaders then run
 * checkRules to match form objects against rule references and hand the tree and the migrate map
 * to a viewer.
 */
package app.form.rules;

import java.awt.Component;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.ext.LexicalHandler;

import app.AppUtil;
import app.TextHolder;
import app.TreeView;
import app.form.model.FormNode;
import base.ExtensionFileFilter;
import app.ui.FileChooser;

/**
 * Formanyomtatványok XML-szabályfájljának SAX-alapú beolvasója, mely a beolvasás közben felépíti a szabályok
 * szekciószerkezetét is.
 */
public final class RuleXmlLoader extends DefaultHandler2 implements LexicalHandler {
    /**
     * Groups: 1 signed source page, 2 edit name (lazy, up to "==>"), 3 signed target page, 4
     * optional "!" or "+" plus trailing whitespace, 5 the remaining value. Example: "3 Name ==> 4
     * + foo" yields 3, "Name", 4, "+ ", "foo". Because whitespace is required after the target
     * page and lines are trimmed, a line like "3 Name ==> 4" does not match.
     */
    private static Pattern MIGRATE_LINE_PATTERN = Pattern.compile("(-?\\d+)\\s+(.*?)\\s*==>\\s*(-?\\d+)\\s+([!+]\\s+)?(.*?)");

    /**
     * Root FormNode list of the form; findFormObject starts here when no collector-type form field
     * is open on the section stack.
     */
    private List formObjects;

    /**
     * Starts at 1 and grows only for newlines seen by characters() and comment(), so line breaks
     * inside tags are not counted.
     */
    private int lineNumber = 1;
    /**
     * Null for parseRules; otherwise receives every problem, and isCapturing() diverts whole
     * elements to it.
     */
    private RuleIssueCollector issueCollector;

    /**
     * A beépített típusok név szerint.
     */
    private static final Map builtinTypes;
    static {
        // Five built-in singleton rules keyed by their own names; startDocument copies them into
        // typeRegistry, and a TYPE with one of these names is never registered over them.
        builtinTypes = new HashMap();
        builtinTypes.put(LinkedFieldRule.getInstance().getName(), LinkedFieldRule.getInstance());
        builtinTypes.put(MatchingValueRule.getInstance().getName(), MatchingValueRule.getInstance());
        builtinTypes.put(DateRule.getInstance().getName(), DateRule.getInstance());
        builtinTypes.put(StreetNameRule.getInstance().getName(), StreetNameRule.getInstance());
        builtinTypes.put(MonthDayRule.getInstance().getName(), MonthDayRule.getInstance());
    }

    /**A szabályfájl szabályait összefogó objektum.*/
    private FieldMap currentSection;
    /**A típusokat név szerint tároló struktúra.*/
    private Map typeRegistry;

    /**A szekciókat tároló elemverem.*/
    private LinkedList sectionStack;
    /**A nyitott címkék verme.*/
    private LinkedList tagStack;

    /**Aktuális beolvasott típusobjektum.*/
    private FieldType currentType;
    /**Aktuális beolvasott csoportszabály.*/
    private GroupRule currentRule;
    /**A csoportkifejezéseket tartalmazó verem.*/
    private LinkedList groupStack;

    /**MIGRATE kitöltő szabályok.*/
    private Map migrateRules = new HashMap();
    /**Az aktuális MIGRATE_FORM elem hash-e.*/
    private String migrateFormHash;

    /**
     * @param formObjects A nyomtatvány FormObject-listája.
     */
    private RuleXmlLoader(List formObjects) {
        // Only stores the list; the stacks and the type registry are created in startDocument, so
        // the loader is usable only inside a parse.
        this.formObjects = formObjects;
    }

    /**
     * Az adott XML-szabályfájl beolvasása hibagyűjtő nélkül.
     * @param formObjects A nyomtatvány FormObject-listája.
     * @return A beolvasást végző objektum.
     * @throws java.io.IOException Fájlolvasási probléma a beolvasás közben.
     * @throws javax.xml.parsers.ParserConfigurationException Az XML-értelmezővel kapcsolatos probléma a beolvasás közben.
     * @throws org.xml.sax.SAXException Az XML elemzőjének hibás státusza.
     */
    private static RuleXmlLoader parseRules(List formObjects, InputSource xmlInputSource) throws IOException, ParserConfigurationException, SAXException {
    	// Passing a null collector makes every rule-file problem abort the parse with a
    	// SAXException.
    	return parseRulesWithIssues(formObjects, xmlInputSource, null);
	}

    /**
     * Az XML-szabályfájl beolvasása; opcionálisan gyűjti a szabályfájl hibáit.
     *
     * @param collector Ha nem null, a hibákat ez gyűjti, és a fájlhibák nem dobnak SAXException-t.
     */
    private static RuleXmlLoader parseRulesWithIssues(List formObjects, InputSource xmlInputSource, RuleIssueCollector collector) throws IOException, ParserConfigurationException, SAXException {
        // A fresh loader per call, so stacks, types and migrate rules are never shared between
        // parses.
        RuleXmlLoader xmlParser = new RuleXmlLoader(formObjects);

        try {
	        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
	        // Külső entitások feloldásának tiltása
	        parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        SAXParser saxParser = parserFactory.newSAXParser();
	        XMLReader xmlReader = saxParser.getXMLReader();

	        // Registering the loader as lexical handler makes the reader call comment(), which
	        // keeps lineNumber in step across XML comments.
	        xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", xmlParser);
	        xmlReader.setContentHandler(xmlParser);

	        // Set before parse() so that the first startElement already sees it.
	        xmlParser.issueCollector = collector;

	        // Beolvasás
			xmlReader.parse(xmlInputSource);

        } catch (Exception e) {
        	// Picks the last child of the root FieldMap, the root itself if it has no children, or
        	// null if FORM_RULES was never opened, so the log shows roughly how far parsing got;
        	// the exception is then rethrown unchanged.
        	FormContext last = xmlParser.currentSection == null ? null : xmlParser.currentSection.getChildren().size() == 0 ? xmlParser.currentSection : (FormContext) xmlParser.currentSection.getChildren().get(xmlParser.currentSection.getChildren().size() - 1);
        	AppUtil.logMessage("Last page failed after the following state: " + (last == null ? "Before any processed pages" : "\n" + last.toString()));
        	throw e;
        }

		// Callers read the result through getCurrentSection and getRulesMap.
		return xmlParser;
    }

    /**
     * Resets the registry to a copy of the built-ins, so types defined in one file never leak into
     * another parse.
     */
    public final void startDocument() {
        typeRegistry = new HashMap(builtinTypes);
        sectionStack = new LinkedList();
        tagStack = new LinkedList();
        groupStack = new LinkedList();
    }

	/**
	 * Dispatches on the element name. Recognised elements end by pushing qName onto tagStack,
	 * which endElement pops; the early returns (capture mode, ENUMERATION under an unexpected
	 * parent, unknown element with a collector) skip that push. An unknown element without a
	 * collector falls through and is pushed, so it is ignored but still balanced.
	 */
	public final void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
	    // In capture mode nothing is built; the element only goes to the collector.
	    if (issueCollector != null && issueCollector.isCapturing()) {
	        issueCollector.recordElement(qName, sectionStack, lineNumber);
	        return;
	    }
	    // The root becomes both the result and the bottom of sectionStack; nested sections attach
	    // to the stack top.
	    if (qName.equals("FORM_RULES")) {
	        currentSection = new FieldMap();
			sectionStack.add(currentSection);

	    } else if (qName.equals("PAGE")) {
	        // A missing or non-numeric "number" attribute makes Short.parseShort throw
	        // NumberFormatException. Pages are always added to the root, whatever is on top of the
	        // stack.
	        FormControl page = new FormControl(Short.parseShort(attributes.getValue("number")), attributes.getValue("descr"));
	        currentSection.addPage(page);
		    sectionStack.add(page);
	        String name;
		    if ((name = attributes.getValue("name")) != null) {
		        FormNode formNode;
		        // The page is already on the stack, so findFormObject filters candidates by this
		        // page's number; "PAGE-<number>" only labels the problem report.
		        page.setFormField(formNode = findFormObject("PAGE-" + page.getPageNumber(), name));
		        // Az oldalhoz rendelt FormObject csak gyűjtő lehet
		        if (formNode != null && formNode.getNodeType() != 50) {
		            // Without a collector a non-collector node aborts the parse; with one it is
		            // recorded and still stays assigned to the page.
		            if (issueCollector == null)
		                throw new SAXException("Page's FormObject is not a collector: " + name);
		            issueCollector.recordNode("PAGE-" + page.getPageNumber(), formNode, lineNumber);
		        }
		    }

	    } else if (qName.equals("SECTION")) {
	        // The FormNode lookup runs before the new section is pushed, so the name is resolved
	        // under the enclosing collector.
	        FieldMap section = new FieldMap();

	        String name;
		    if ((name = attributes.getValue("name")) != null) {
		        FormNode formNode;
		        section.setFormField(formNode = findFormObject("SECTION", name));
		        // A szekcióhoz rendelt FormObject csak gyűjtő lehet
		        if (formNode != null && formNode.getNodeType() != 50) {
		            if (issueCollector == null)
		                throw new SAXException("Section's FormObject is not a collector: " + name);
		            issueCollector.recordSectionNode("SECTION-" + name, formNode, sectionStack, lineNumber);
		        }
		    }
		    ((FieldMap) sectionStack.getLast()).addSection(section);

		    sectionStack.add(section);

	    } else if (qName.equals("INPUT")) {
	        // With a collector, findFormObject can return null; an EMPTY placeholder is then
	        // pushed so that </INPUT> still pops one entry.
	        FormNode formField = findFormObject("INPUT-" + attributes.getValue("descr"), attributes.getValue("name"));
	        if (formField != null) {
	            // Sets the flag on the FormNode itself, which the FormNode list shares.
	            formField.setCollapseSpaces("true".equals(attributes.getValue("clearmultiplewhitespaces")));

	            InputElement input = new InputElement(formField);
	    	    input.setLabel(attributes.getValue("descr"));

	    	    // Missing attributes compare unequal to "true", so both flags default to false.
	    	    input.setMandatory("true".equals(attributes.getValue("mandatory")));		// Opcionális, alapértelmezetten false.
	    	    input.setCheckedWhileFilling("true".equals(attributes.getValue("checkedwhilefilling")));

	    	    String type;
	    	    // Névvel hivatkozott típus
        		if ((type = attributes.getValue("type")) != null) {
        		    FieldType fieldType;
                	// Lookup happens when INPUT opens, so a named type must be defined earlier in
                	// the file; an unknown name only logs or records, and the input is added
                	// without it.
                	if ((fieldType = (FieldType) typeRegistry.get(type)) == null) {
        				AppUtil.logMessage("Warning: input type name is not valid: " + type);
        	    	    if (issueCollector != null)
        	    	        issueCollector.recordUnresolved(attributes.getValue("name") + "/" + attributes.getValue("descr"), type, sectionStack, lineNumber);
                	} else {
                		input.addRule(fieldType);
                	}
        		}
                ((FieldMap) sectionStack.getLast()).addInput(input);
        	    // Pushed so that an unnamed TYPE nested in this INPUT attaches to it.
        	    sectionStack.add(input);
            } else {
                // Nem található mező esetén üres elem kerül a verembe, hogy a záró címke levehesse.
                sectionStack.add(InputElement.EMPTY);
	        }

	    } else if (qName.equals("TYPE")) {
	        // Bázistípushivatkozás alapján
	        String baseType;
		    // A known base type is copied, so later setters on currentType never change the
		    // registered base; an unknown base falls back to an empty type.
		    if ((baseType = attributes.getValue("basetype")) != null) {
                FieldType baseObj;
			    if ((baseObj = (FieldType) typeRegistry.get(baseType)) == null) {
			    	// Hibás, nem definiált bázisú hivatkozott típus használata.
			    	currentType = new FieldType();
			    	AppUtil.logMessage("Warning: base type name is not valid: " + baseType);
	        	    if (issueCollector != null)
	        	        issueCollector.recordUnresolved(baseType, attributes.getValue("name"), sectionStack, lineNumber);
			    } else {
			    	currentType = baseObj.copy();
			    }
			} else {
			    currentType = new FieldType();
			}

		    // A bázistípustól függetlenül a típus neve és leírása az explicit módon megadottra változik.
		    currentType.setDescription(attributes.getValue("descr"));
		    String typeName;
		    // The name may be null, which selects the unnamed branch below when no RULE is open.
		    currentType.setName(typeName = attributes.getValue("name"));

		    currentType.setIfAllEmpty("true".equals(attributes.getValue("ifallempty")));
		    // Szabályon belüli típus a megadott inputhoz tartozik.
	    	if (currentRule != null) {
	            // Inside a RULE the type belongs to the input named by "inputname"; with a
	            // collector that lookup may yield null.
	            currentRule.addInputTypeRule(currentType, findInput(qName, attributes.getValue("inputname")));
	    	// Névvel rendelkező típus név szerint hivatkozható; a beépített típusok nem írhatók felül.
            } else if (typeName != null) {
                // A built-in name is skipped silently, though VALUES, PATTERN and text still fill
                // currentType. A repeated custom name replaces the earlier entry.
                if (!builtinTypes.containsKey(typeName)) {
	    	        typeRegistry.put(typeName, currentType);
	    	    }
            // Névtelen típus az aktuális inputhoz tartozik.
            } else {
                ((InputElement) sectionStack.getLast()).addRule(currentType);
	        }

	    } else if (qName.equals("VALUES")) {
	        // Each VALUES starts a new set, so duplicate ENUMERATION values collapse.
	        currentType.setValues(new HashSet());

	    } else if (qName.equals("ENUMERATION")) {
	        // The meaning depends on the parent tag: under VALUES the value joins the type's set,
	        // under SKIP the named FormNode joins the stack-top section's fields.
	        if (((String) tagStack.getLast()).equals("VALUES")) {
	            currentType.getValues().add(attributes.getValue("value"));
	    	} else if (((String) tagStack.getLast()).equals("SKIP")) {
	    		((FieldMap) sectionStack.getLast()).addField(findFormObject("SKIP", attributes.getValue("value")));
	    	} else {
	    		if (issueCollector != null)
	                issueCollector.recordElement(qName, sectionStack, lineNumber);
	    		// Returning here keeps this ENUMERATION off tagStack.
	    		return;
	    	}

	    } else if (qName.equals("PATTERN")) {
	        // Only the last PATTERN of a type is kept, because each one overwrites.
	        currentType.setPattern(attributes.getValue("value"));

	    // Szabálycsoport és kifejezések
	    } else if (qName.equals("RULE")) {
	        // currentRule stays set until </RULE>; the rule is added to the innermost section, and
	        // the optional flags default to false.
	        currentRule = new GroupRule();
	        currentRule.setOmitFromExportCheck("true".equals(attributes.getValue("omitfromexportcheck"))); // Opcionális, alapértelmezetten false.

	        currentRule.setMandatory("true".equals(attributes.getValue("mandatory")));	// Opcionális, alapértelmezetten false.
	        currentRule.setCheckedWhileFilling("true".equals(attributes.getValue("checkedwhilefilling")));
	        ((FieldMap) sectionStack.getLast()).addGroupRule(currentRule);

	    } else if (qName.equals("FORMULA")) {
	        // FORMULA holds the rule's single optional/required expression; a second FORMULA
	        // replaces it.
	        currentRule.setOptionalRequiredExpression(new GroupRuleExpression());

	    // Halmazkifejezések
	    } else if (qName.equals("OR")) {
	    	// Inside a search group the OR becomes a nested OrExpression that is pushed for its
	    	// children; outside, a new entry is appended to the rule's OR list, which
	    	// currentFormulaTarget then selects as the last one.
	    	if (!groupStack.isEmpty()) {
		    	OrExpression parentExp = new OrExpression();
		    	((CompositeExpression) groupStack.getLast()).getChildren().add(parentExp);
		        groupStack.add(parentExp);

	    	} else {
		    	currentRule.addOrExpression(new GroupRuleExpression());
	    	}

	    } else if (qName.equals("XOR")) {
	        // XOR, UNIQUE and EQUAL each append a new expression; operands that follow land in the
	        // last one.
	        currentRule.addXorExpression(new GroupRuleExpression());

	    } else if (qName.equals("UNIQUE")) {
	        currentRule.addUniqueExpression(new GroupRuleExpression());

	    } else if (qName.equals("EQUAL")) {
	        currentRule.addEqualExpression(new GroupRuleExpression());

	    // Halmazelemek
	    } else if (qName.equals("OPTIONAL") || qName.equals("REQUIRED") || qName.equals("OPTIONALCONSTANT") || qName.equals("REQUIREDCONSTANT")) {
        	// CONSTANT variants wrap the "value" attribute and are always added to the
        	// omitted-selection set; plain variants are resolved by path.
        	InputElement elem;
	    	if (qName.endsWith("CONSTANT")) {
	    		elem = new InputElement(new ConstantValue(this, attributes.getValue("value")));
	    		currentRule.getOmitSelectionElements().add(elem);
	    	} else {
	    		elem = findInput(qName, attributes.getValue("name"));
	            // A szelekciók számításából kivett input elemek beállítása.
	            if ("true".equals(attributes.getValue("omitselection")))
	            	currentRule.getOmitSelectionElements().add(elem);
	        }

	        // With a collector a failed lookup gives null, and the operand is then dropped.
	        if (elem != null) {
	            // Inside a search group the operand becomes a LeafExpression of the innermost
	            // composite; otherwise the OPTIONAL prefix selects the optional side of the
	            // expression chosen by the innermost open tag.
	            if (!groupStack.isEmpty()) {
	                ((CompositeExpression) groupStack.getLast()).getChildren().add(new LeafExpression(elem));
	            } else {
	                if (qName.startsWith("OPTIONAL")) {
	                	currentFormulaTarget().addOptionalObject(elem);
	                } else {
	                	currentFormulaTarget().addRequiredObject(elem);
	                }
	            }
	        }

	    // Keresési kifejezések
	    } else if (qName.equals("SEARCH")) {
        	// Outside a RULE, SEARCH has no effect.
        	if (currentRule != null) {
	            currentRule.addSearchExpression(new ExpressionHolder());
		    }

	    } else if (qName.equals("SOURCES")) {
        	// Only at the top group level, and only if a SEARCH exists, the last holder's source
        	// list becomes the group that LIST and OR children attach to.
        	if (currentRule != null) {
		        List sources = currentRule.getSearchExpressions();
	    	    if (groupStack.isEmpty()) {
			        if (!sources.isEmpty()) {
			    	    groupStack.add(((ExpressionHolder) sources.get(sources.size() - 1)).getExpressions());
		    		}
	    	    }
		    }

	    } else if (qName.equals("RANGE")) {
        	// Same as SOURCES, but the target group is the holder's alternatives.
        	if (currentRule != null) {
		        List ranges = currentRule.getSearchExpressions();
	        	if (groupStack.isEmpty()) {
			        if (!ranges.isEmpty()) {
			    	    groupStack.add(((ExpressionHolder) ranges.get(ranges.size() - 1)).getAlternatives());
		    		}
		    	}
    	    }

	    } else if (qName.equals("LIST")) {
	    	// Outside an open group LIST builds nothing.
	    	if (!groupStack.isEmpty()) {
		    	CompositeExpression parentExp = new CompositeExpression();
			    ((CompositeExpression) groupStack.getLast()).getChildren().add(parentExp);
		        groupStack.add(parentExp);
		    }

	    } else if (qName.equals("PARAM")
	        && tagStack.size() >= 2
	        && ((String) tagStack.getLast()).equals("PARAMS")
	        && ((String) tagStack.get(tagStack.size() - 2)).equals("TYPE")) {
	    	// A típus paramétereinek felvétele.
	        currentType.addParameter(attributes.getValue("key"), findInput(qName, attributes.getValue("inputname")));

	    // Szöveges tartalmú elemek, melyeket a characters() dolgoz fel
	    } else if (qName.equals("MESSAGE")
	    		|| qName.equals("MESSAGES")
	    		|| qName.equals("MAXLENGTH") || qName.equals("MAXLENGTH")
	    		|| qName.equals("REQUIRED_SETS_REQUIRED") || qName.equals("SKIP")
	    		|| qName.equals("OPTIONAL_SETS_REQUIRED")
	    		|| qName.equals("MISSING_OR")
	    		|| qName.equals("FAILING_XOR") || qName.equals("FAILING_EQUAL") || qName.equals("FAILING_UNIQUE") || qName.equals("FAILING_SEARCH")
	    		|| qName.equals("PARAMS")) {
	        // Itt nincs teendő.

		} else if (qName.equals("MIGRATE_FORM")) {
			// A következő migrációs szabálysorokhoz tartozó hash
			migrateFormHash = attributes.getValue("hash");

	    // Ismeretlen elem
		} else if (issueCollector != null) {
		    // With a collector an unknown element is recorded and not pushed.
		    issueCollector.recordElement(qName, sectionStack, lineNumber);
		    return;
	    }

        // Every non-returning branch reaches this push, keeping tagStack in step with endElement.
        tagStack.add(qName);
	}

	/**
	 * Pops what startElement pushed; in capture mode tagStack is untouched, matching the pushes
	 * that were skipped.
	 */
	public final void endElement(String uri, String localName, String name) {
	    // Rögzítő módban a hibagyűjtő kezeli a záró címkét.
	    if (issueCollector != null && issueCollector.isCapturing()) {
	        issueCollector.endCapture();
			return;
		}
	    // Runs for every non-captured end tag, including unknown ones pushed without a collector.
	    tagStack.removeLast();

	    // Only these four push onto sectionStack; popping FORM_RULES empties the stack but leaves
	    // currentSection as the result.
	    if (name.equals("FORM_RULES") || name.equals("PAGE") || name.equals("SECTION") || name.equals("INPUT")) {
	        sectionStack.removeLast();
	    } else if (name.equals("RULE")) {
            // Clearing it lets a later TYPE take the registry or input branch instead of attaching
            // to a rule.
            currentRule = null;
        } else if (name.equals("TYPE")) {
        	currentType = null;
	    } else if (name.equals("MIGRATE_FORM")) {
	    	// MIGRATE_FORM text after this end tag falls under no hash.
	    	migrateFormHash = null;
        }

	    // These four are the only tags that push onto groupStack.
	    if (!groupStack.isEmpty()) {
		    if (name.equals("OR") || name.equals("LIST") || name.equals("SOURCES") || name.equals("RANGE")) {
	            groupStack.removeLast();
		    }
	    }
	}

	/**
	 * Comments have no other effect on the result.
	 */
	public final void comment(char[] ch, int start, int length) {
	    // Csak a sorszámláláshoz kell.
	    countNewlines(start, length, ch);
	}

	/**
	 * Lines are counted before the capture check, so lineNumber stays correct while capturing. SAX
	 * may deliver one text node in several calls, and each call is handled on its own.
	 */
	public final void characters(char[] ch, int start, int length) {
		boolean hasText = countNewlines(start, length, ch);

	    // Rögzítő módban a szöveget a hibagyűjtő kapja
		if (issueCollector != null && issueCollector.isCapturing()) {
			if (hasText)
		        issueCollector.recordCharacters(start, length, ch, sectionStack, lineNumber);
		    return;
		}

		// Whitespace between elements arrives here too; after </MESSAGE> the innermost tag is the
		// parent, so no branch matches.
		String info = new String(ch, start, length);
		String tag;
		if ((tag = (String) tagStack.getLast()).equals("MESSAGE")) {
		    currentType.setMessage(info);
		} else if (tag.equals("MAXLENGTH")) {
		    // Non-numeric text makes Integer.parseInt throw NumberFormatException.
		    currentType.setMaxLength(Integer.valueOf(Integer.parseInt(info)));
		}  else if (tag.equals("REQUIRED_SETS_REQUIRED")) {
    	    currentRule.setRequiredSetsRequiredMessage(info);
    	} else if (tag.equals("OPTIONAL_SETS_REQUIRED")) {
    	    currentRule.setOptionalSetsRequiredMessage(info);
    	} else if (tag.equals("MISSING_OR")) {
    	    currentRule.setMissingOrMessage(info);
	    } else if (tag.equals("FAILING_XOR")) {
	    	currentRule.setFailingXorMessage(info);
	    } else if (tag.equals("FAILING_EQUAL")) {
    	    currentRule.setFailingEqualMessage(info);
	    } else if (tag.equals("FAILING_UNIQUE")) {
	        currentRule.setFailingUniqueMessage(info);
	    } else if (tag.equals("FAILING_SEARCH")) {
    	    currentRule.setFailingSearchMessage(info);
		} else if (tag.equals("MIGRATE_FORM")) {
			// The hash comes from the enclosing MIGRATE_FORM element's attribute.
			loadMigrateRules(migrateFormHash, info);
		} else if (issueCollector != null) {
			if (hasText)
              issueCollector.recordCharacters(start, length, ch, sectionStack, lineNumber);
		}
	}

	/**
	 * A MIGRATE_FORM szövegének soronkénti migrációs szabályait dolgozza fel.
	 * <p>Egy sor formátuma: {@code <szám> <név> ==> <szám> [!|+] <érték>}</p>
	 */
	private void loadMigrateRules(String migrateFormHash, String info) {
		// A null hash is a valid HashMap key, so a MIGRATE_FORM without "hash" groups its lines
		// under null. The map for a hash is created only once a line matches.
		Map rules = (Map) migrateRules.get(migrateFormHash);
		// Windows és unix sorvégek kezelése
		String rawLines[] = info.trim().split("\\s*\r?\n\\s*");
		// Lines come from trimming the text and splitting on LF or CRLF with the surrounding
		// whitespace, so "1 a ==> 2 b\r\n   3 c ==> 4 d" gives two lines.
		for (String line : rawLines) {

				// Each line fails on its own: a page number outside the short range, such as
				// 40000, is logged and skipped, while lines that do not match the pattern are
				// skipped without a log.
				try {
					Matcher matcher = MIGRATE_LINE_PATTERN.matcher(line.trim());
				    if (matcher.matches()) {
				        // Boxed because it serves as the key of the per-hash map.
				        Short sourcePage = Short.valueOf(matcher.group(1));
				        String edit = matcher.group(2);
				        short targetPage = Short.parseShort(matcher.group(3));

				        String extra = matcher.group(4);
				        String value = matcher.group(5);

				        if (rules == null)
				            migrateRules.put(migrateFormHash, rules = new HashMap());

				        List formulas = (List) rules.get(sourcePage);
				        if (formulas == null)
				            rules.put(sourcePage, formulas = new ArrayList());

				        // COPY by default; group 4 keeps its trailing whitespace, so the first
				        // character decides between "!" (SKIP_BUT_INDICATE) and "+" (SKIP).
				        RuleAction compute = RuleAction.COPY;
				        if (extra != null) {
				            if (extra.startsWith("!"))
				                compute = RuleAction.SKIP_BUT_INDICATE;
				            else if (extra.startsWith("+"))
					            compute = RuleAction.SKIP;
				        }
				        // Lines with the same source page accumulate in file order in one list.
				        formulas.add(new FieldRule(edit, targetPage, value, compute));
					}

				} catch (Exception e) {
				    // A hibás szabálysor kimarad.
					AppUtil.logMessage("Bad migrate rule: '" + line + "'");
				}
		}
	}

	/**
	 * Megkeresi a megadott útvonalú beviteli mezőt a szekcióverem alapján.
	 * @param tag A hivatkozó elem neve, a hibajelzéshez.
	 * @param path A mező útvonala.
	 */
	private InputElement findInput(String tag, String path) throws SAXException {
	    // A new list of only the FieldMap entries of the stack, outermost first; searchInput
	    // mutates it, so the stack itself is never touched.
	    LinkedList fields = new LinkedList();

	    for (int sI = 0; sI < sectionStack.size(); sI++)
	        if (sectionStack.get(sI) instanceof FieldMap) {
	            fields.add(sectionStack.get(sI));
	    	}

	    String[] imports = splitPath(path);
	    InputElement result;
	    try {
	    	// null means no match; exceptions mean a structural mismatch or a ".." above the root.
	    	if ((result = searchInput(tag, imports, fields, 0)) != null)
	    		return result;

	    } catch (SAXException ex) {
	    	// Hibagyűjtő esetén a hiba már rögzítve van
	    	if (issueCollector != null)
	    		return null;
	    	// The exception is re-thrown only without a collector; with one it has already been
	    	// recorded.
	    	throw ex;
	    }

	    // A path that is not found is recorded and yields null with a collector, or aborts naming
	    // the current collector path.
	    if (issueCollector != null) {
	    	issueCollector.recordNotFound(tag, path, sectionStack, lineNumber);
	    	return null;
	    }

	    throw new SAXException("'" + path + "' Input is not found on '" + currentPathText() + "' path!");
	}

	private InputElement searchInput(String tag, String[] paths, LinkedList fields, int pI) throws SAXException {
	    // Resolves segment pI against the innermost entry of fields, recursing for later segments.
	    // ".." first drops trailing sections that have no FormField, then one more level, then
	    // unnamed ones again. Example: [root, secA(named), anon] becomes [root], so ".." climbs
	    // one named level.
	    String path = paths[pI];
	    if (path.equals("..")) {
	    	while (fields.size() > 1 && ((FieldMap) fields.getLast()).getFormField() == null)
	    		fields.removeLast();

	        // Visszalépés egy szinttel
	        fields.removeLast();

	        // Reaching the root this way is recorded and still thrown; findInput turns it into
	        // null when a collector exists.
	        if (fields.isEmpty()) {
	    	    if (issueCollector != null)
	    	        issueCollector.recordNotFound(tag, AppUtil.formatMessage(paths, " \u2794 "), sectionStack, lineNumber);
	            throw new SAXException("'" + AppUtil.formatMessage(paths, " \u2794 ") + "' Input is not found on '" + currentPathText() + "' path!");
	    	}
	        while (fields.size() > 1 && ((FieldMap) fields.getLast()).getFormField() == null)
	    		fields.removeLast();

	    	return searchInput(tag, paths, fields, pI + 1);

	    } else {
	        // Végignézve a szekció összes mezőjét, volt-e közöttük a keresett.
		    for (Iterator i = ((FieldMap) fields.getLast()).getChildren().iterator(); i.hasNext(); ) {
		        FormContext context;
	        	if ((context = (FormContext) i.next()).getFormField() == null) {
				    fields.add((FieldMap) context);
	        		InputElement elem;
		    	    if ((elem = searchInput(tag, paths, fields, pI)) != null)
		    	    	return elem;
				    fields.removeLast();

	            } else if (path.equals(context.getFormField().getName())) {
	        	    // The last segment must name an InputElement, and any earlier segment must
	        	    // name a FieldMap to descend into.
	        	    if (pI == paths.length - 1) {
	        	        if (!(context instanceof InputElement)) {
	        	    	    if (issueCollector != null)
	        	    	        issueCollector.recordNotInput(tag, AppUtil.formatMessage(paths, " \u2794 "), sectionStack, lineNumber);
	        	            throw new SAXException("Element is not an input: '" + path + "', path: '" + AppUtil.formatMessage(paths, " \u2794 ") + "'");
		        	    }
		        	    return (InputElement) context;
			        }
	        	    if (!(context instanceof FieldMap)) {
	        		    if (issueCollector != null)
	        		        issueCollector.recordNotSection(tag, AppUtil.formatMessage(paths, " \u2794 "), sectionStack, lineNumber);
	        	        throw new SAXException("Element in path is not a section: '" + path + "', path: '" + AppUtil.formatMessage(paths, " \u2794 ") + "'");
		        	}
				    fields.add(context);
	        	    return searchInput(tag, paths, fields, pI + 1);
			    }
		    }
	        // null lets an enclosing unnamed-section search continue with its siblings.
	        return null;
    	}
	}

	/**
	 * The scope starts at the children of the innermost collector-type form field on the section
	 * stack, or at the root list. Candidates are limited to the page of the innermost FormControl
	 * on the stack. Example: "A ➔ B" finds A in the scope, then looks for B among A's children.
	 */
	private FormNode findFormObject(String tag, String path) throws SAXException {
		// A keresés a nyomtatvány FormObject-listájából indul.
	    List fields = this.formObjects;

		// A legbelső gyűjtő FormObjectet tartalmazó szekció gyerekei között keresünk.
	    for (int sI = sectionStack.size() - 1; sI >= 0; sI--) {
	        FormNode field;
	    	if ((field = ((FormContext) sectionStack.get(sI)).getFormField()) != null) {
		        if (field.getNodeType() == 50) {
		            fields = field.getChildren();
		            break;
	        	}
	    	}
	    }

	    // The loop runs outer to inner and overwrites, so the innermost page wins; null means no
	    // page filter.
	    Short pageNumber = null;
	    for (int sI = 0; sI < sectionStack.size(); sI++)
	        if (sectionStack.get(sI) instanceof FormControl)
	        	pageNumber = ((FormControl) sectionStack.get(sI)).getPageNumber();

	    String[] paths = splitPath(path);

	    // Az útvonal elemeinek keresése lépésről lépésre; sikeres, ha az utolsó elem megtalálható.
	    for (int pI = 0; pI < paths.length; pI++) {
	        for (Iterator nodeIt = fields.iterator(); nodeIt.hasNext(); ) {
	            FormNode node = (FormNode) nodeIt.next();
	            if ((pageNumber == null || node.getPageNumber() == pageNumber.shortValue())
	            && paths[pI].equals(node.getName())) {
	                if (pI == paths.length - 1)
	                    return node;

	    		    // A non-collector in the middle of the path aborts without a collector; with
	    		    // one it is recorded and its children are still searched.
	    		    if (node.getNodeType() != 50) {
	    		    	if (issueCollector == null)
	    		    		throw new SAXException("FormObject in path is not a collector: '" + paths[pI] + "', path: '" + path + "'");
	                    issueCollector.recordNodePath(tag, node, path, sectionStack, lineNumber);
	    		    }
	                fields = node.getChildren();
	            }
	        }
	    }

	    // Reached when the final segment never matched.
	    if (issueCollector != null) {
	        issueCollector.recordNotFound(tag, path, sectionStack, lineNumber);
	        return null;
	    }

	    throw new SAXException("'" + path + "' FormObject is not found on '" + currentPathText() + "' path!");
	}

	/**
	 * Joins the labels of the collector-type form fields on the stack with " ➔ ", outermost first;
	 * it is empty when none is open.
	 */
	private String currentPathText() {
	    StringBuilder buffer = new StringBuilder();
	    String delim = "";
	    FormNode field;
	    // Csak a gyűjtő FormObjectek felirataiból áll össze.
	    for (int sI = 0; sI < sectionStack.size(); sI++)
	    	if ((field = ((FormContext) sectionStack.get(sI)).getFormField()) != null)
		    	if (field.getNodeType() == 50) {
		        	buffer.append(delim).append(field.getLabel());
		        	delim = " \u2794 ";
	    	}
	    return buffer.toString();
	}

	/**
	 * The separator is either arrow character with one space on each side; "a → b" gives ["a",
	 * "b"], and a path without a separator gives one element.
	 */
	private static String[] splitPath(String path) {
		return path.split(" [\u2794\u2192] ");
	}

	/**
	 * @param start Karaktersorozat eleje.
	 * @param length Karaktersorozat hossza.
	 * @param ch A karaktersorozat.
	 * @return Igaz, ha a tartalom tartalmaz a szóközön / sortörésen kívül egyéb karaktert.
	 */
    private boolean countNewlines(int start, int length, char[] ch) {
    	// Returns whether anything other than whitespace occurred; '\n' also counts for CRLF, and
    	// a lone '\r' is not counted.
    	int len = start + length;
    	boolean hasText = false;
    	for (int i = start; i < len; i++)
    	    if (ch[i] == '\n')
    	        lineNumber++;
    	    else if (!Character.isWhitespace(ch[i]))
    	    	hasText = true;
    	return hasText;
    }

    /**A szabályfájl szabályait összefogó objektum.*/
    private FieldMap getCurrentSection() {
    	// The root FieldMap, or null if the file had no FORM_RULES element.
    	return currentSection;
    }

	/**MIGRATE kitöltő szabályok.*/
	private Map getRulesMap() {
		// Keyed by MIGRATE_FORM hash, then by source page, each holding a list of FieldRules.
		return migrateRules;
    }

    /**Az utolsó nyitott címke szerinti aktuális kifejezést adja vissza.*/
	private GroupRuleExpression currentFormulaTarget() {
	    // Must be called while the innermost open tag is FORMULA, OR, XOR, UNIQUE or EQUAL; it
	    // returns the expression that tag's startElement created, which is the last of its list.
	    String last;
	    if ((last = (String) tagStack.getLast()).equals("FORMULA"))
	        return currentRule.getOptionalRequiredExpression();

	    List formulaList = null;
	    if (last.equals("OR")) {
	        formulaList = currentRule.getOrExpressions();
	    } else if (last.equals("XOR")) {
	        formulaList = currentRule.getXorExpressions();
	    } else if (last.equals("UNIQUE")) {
	        formulaList = currentRule.getUniqueExpressions();
	    } else if (last.equals("EQUAL")) {
	        formulaList = currentRule.getEqualExpressions();
	    }
	    return (GroupRuleExpression) formulaList.get(formulaList.size() - 1);
	}

	/**
	 * Szabályfájl kiválasztása fájlválasztóval, majd betöltése és ellenőrzése.
	 * @param parent A párbeszédablakok szülője.
	 * @param fileNameHolder A kiinduló könyvtár, melybe a kiválasztott fájl könyvtára kerül.
	 * @param formObjects A nyomtatvány FormObject-listája.
	 * @param fileViewer A betöltött szabályokat és migrációs szabályokat fogadó nézet.
	 * @return A betöltött szabályok, vagy null, ha nem történt választás vagy hiba lépett fel.
	 */
	public static FieldMap chooseAndLoadRules(Component parent, TextHolder fileNameHolder, Vector formObjects, TreeView fileViewer) {
        // The dialog opens in the directory currently held by fileNameHolder.
        FileChooser fileChooser = new FileChooser(fileNameHolder.getText());
        ExtensionFileFilter xmlFilter = new ExtensionFileFilter("xml", "XML szabályfájl");
        fileChooser.addChoosableFileFilter(xmlFilter);
        fileChooser.setFileFilter(xmlFilter);
        fileChooser.setApproveButtonText("Választ");
		fileChooser.setDialogTitle("Formanyomtatvány XML-szabályfájl betöltése");

        FieldMap rulesObj = null;
	    // Cancelling the dialog skips loading and returns null.
	    if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
	    	RuleIssueCollector issueCollector = new RuleIssueCollector();
	    	String inputFile = fileChooser.getSelectedFile().getPath();
            try {
        		RuleXmlLoader parser;
		    	String parentDir;
                // The chosen directory is remembered before parsing, so it is kept even when
                // loading fails.
                if ((parentDir = fileChooser.getSelectedFile().getParent()) != null)
                    fileNameHolder.setText(parentDir);
                // The collector switches the parser into record-and-continue mode, so problems are
                // gathered instead of stopping at the first one.
                rulesObj = (parser = RuleXmlLoader.parseRulesWithIssues(formObjects, new InputSource(new FileInputStream(inputFile)), issueCollector)).getCurrentSection();
                // The viewer gets the tree before checkRules runs; on failure the catch block
                // clears it again.
                fileViewer.setForm(rulesObj);
                RuleXmlLoader.checkRules(rulesObj, formObjects, issueCollector);
                // Recorded errors or a missing root turn into an exception, so both end in the
                // same cleanup path.
                if (issueCollector.hasErrors() || rulesObj == null)
                    throw new Exception("az XML-szabályfájl hibás, vagy nem tartalmaz szabályokat!");
                if (issueCollector.hasWarnings())
                	AppUtil.logMessage("Found issue(s) in rule-xml: " + issueCollector.getIssues());
        		// Migrate rules reach the viewer only after the whole load has succeeded.
        		fileViewer.setValues(parser.getRulesMap()); // migrációs szabályok
            } catch (Exception e) {
                AppUtil.logError(e);
                // Nincsenek szabályok
                fileViewer.setForm((FieldMap) null);
                // With recorded errors, the file is reopened and shown together with the issue
                // list; otherwise only the exception message is shown.
                if (issueCollector.hasErrors()) {
	                try {
		                AppUtil.showWordList(null, new FileInputStream(inputFile), issueCollector.getIssues());
	                } catch (FileNotFoundException ef) {
	                    AppUtil.logError(ef);
	                }
	            } else {
                  AppUtil.showMessage(parent, "Az XML-szabályfájl betöltése közben hiba lépett fel!\n"
		        		                    + "A hiba oka: " + e.getMessage());
	            }
	            return null;
            }
	    }

	    return rulesObj;
	}

	/**
	 * Same load-and-check sequence as chooseAndLoadRules, but without a dialog; failures are only
	 * logged, the viewer is cleared and null is returned.
	 */
	public static FieldMap loadRulesFromStream(InputStream inStream, List formObjects, PageNavigator fileViewer) {
		if (inStream == null) {
			fileViewer.setForm((FieldMap) null);
			return null;
		}
		FieldMap rulesObj = null;
    	RuleIssueCollector issueCollector = new RuleIssueCollector();
        try {
    		RuleXmlLoader parser;
            rulesObj = (parser = RuleXmlLoader.parseRulesWithIssues(formObjects, new InputSource(inStream), issueCollector)).getCurrentSection();
            fileViewer.setForm(rulesObj);
            RuleXmlLoader.checkRules(rulesObj, formObjects, issueCollector);
            // Warnings are logged here even when errors follow and the load fails.
            if (issueCollector.hasWarnings())
            	AppUtil.logMessage("Found issue(s) in rule-xml: " + issueCollector.getIssues());
            if (issueCollector.hasErrors() || rulesObj == null)
                throw new Exception("az XML-szabályfájl hibás, vagy nem tartalmaz szabályokat!");
    		fileViewer.setValues(parser.getRulesMap()); // migrációs szabályok
        } catch (Exception e) {
            AppUtil.logError(e);
            // Nincsenek szabályok
            fileViewer.setForm((FieldMap) null);
            return null;
        }
        return rulesObj;
	}

    /**
     * Egyezteti a nyomtatvány FormObjectjeit a szabályokban hivatkozottakkal; az ismeretlen hivatkozásokat és a
     * nem hivatkozott kötelező objektumokat a hibagyűjtőbe jegyzi.
     */
    private static void checkRules(FieldMap section, List formObjects, RuleIssueCollector issueCollector) {
        // nodeMap maps each registered FormNode to its parent collector (null for roots);
        // markUnusedFormObjects removes every referenced node, and the required nodes left over
        // are reported with their ancestor chain.
        Map nodeMap = new HashMap();
        for (Iterator it = formObjects.iterator(); it.hasNext(); ) {
            FormNode root = (FormNode) it.next();
            registerFormObjects(root, null, nodeMap);
        }
        markUnusedFormObjects(section, null, nodeMap, issueCollector);

        for (Iterator nodeIt = nodeMap.entrySet().iterator(); nodeIt.hasNext(); ) {
            Map.Entry entry = (Map.Entry) nodeIt.next();
            if (((FormNode) entry.getKey()).isRequired()) {
                if (issueCollector != null)
                	issueCollector.recordMissingRequired((FormNode) entry.getKey(), collectAncestors((FormNode) entry.getKey(), nodeMap, null));
            }
        }
    }

    /**
     * Az isContinuation() jelzésű, oldalszámokkal rendelkező FormObjectekhez a teljes útvonalukat rendeli.
     * @param rule A nyomtatvány FormObject-listája.
     * @return FormObject - útvonal hozzárendelés.
     */
    static Map buildMigrateMap(List rule) {
        // Registers the same way as checkRules, then keeps only continuation nodes with at least
        // one page number, mapping each to a path such as "R ➔ C". Non-required nodes that are not
        // collectors are never registered, so they are never included.
        Map migrateMap = new HashMap();
        for (Iterator ruleIt = rule.iterator(); ruleIt.hasNext(); ) {
            FormNode bigramValue = (FormNode) ruleIt.next();
            registerFormObjects(bigramValue, null, migrateMap);
        }
        Map resultMap = new HashMap();
        for (Iterator migIt = migrateMap.entrySet().iterator(); migIt.hasNext(); ) {
            Map.Entry entry = (Map.Entry) migIt.next();
            if (((FormNode) entry.getKey()).isContinuation()) {
                short[] pageNumbers;
        	   	if ((pageNumbers = ((FormNode) entry.getKey()).getPageNumbers()) != null && pageNumbers.length > 0) {
                    resultMap.put(entry.getKey(), buildPathString((FormNode) entry.getKey(), collectAncestors((FormNode) entry.getKey(), migrateMap, null)));
                }
            }
        }
        return resultMap;
    }

    /**
     * Appends the node to the given list, which is therefore modified, and joins the names with "
     * ➔ ".
     */
    private static String buildPathString(FormNode node, List path) {
        StringBuilder resultPath = new StringBuilder();
        if (path == null)
            path = new LinkedList();
        path.add(node);
        String delim = "";
        for (Iterator ancIt = path.iterator(); ancIt.hasNext(); ) {
            FormNode full = (FormNode) ancIt.next();
            resultPath.append(delim).append(full.getName());
            delim = " \u2794 ";
        }
        return resultPath.toString();
    }

    /**
     * Follows the parent map up to a root and prepends each ancestor, so the outermost comes
     * first; for example C→B→A gives [A, B]. A root node returns the passed list, null in the
     * shown calls.
     */
    private static List collectAncestors(FormNode node, Map nodeMap, List path) {
        FormNode ancestor;
        while ((ancestor = (FormNode) nodeMap.get(node)) != null) {
            if (path == null)
                path = new LinkedList();
            path.add(0, ancestor);
            node = ancestor;
        }
        return path;
    }

    /**
     * Walks the rule tree, removing each referenced FormNode from the map; references not in the
     * map are recorded as unused along with the section path, which is copied for each sub-section
     * so siblings do not share it.
     */
    private static void markUnusedFormObjects(FieldMap section, List path, Map objects, RuleIssueCollector issueCollector) {
        for (Iterator i = section.getChildren().iterator(); i.hasNext(); ) {
            FormContext context;
            if ((context = ((FormContext) i.next())) instanceof FieldMap) {
                LinkedList newPath = (path == null) ? new LinkedList() : new LinkedList(path);
                newPath.add(context);
                markUnusedFormObjects((FieldMap) context, newPath, objects, issueCollector);

            } else if (context.getFormField() != null)
        	    if (objects.containsKey(context.getFormField()))
        	        objects.remove(context.getFormField());
        	    else if (issueCollector != null)
        	        issueCollector.recordUnusedField(context.getFormField(), path);
        }

	    // SKIP fields count as references too; null entries from failed SKIP lookups are neither
	    // removed nor reported.
	    for (Iterator i = section.getFields().iterator(); i.hasNext(); ) {
	        FormNode context;
        	if (objects.containsKey(context = (FormNode) i.next()))
        		objects.remove(context);
        	else if (issueCollector != null && context != null)
        	    issueCollector.recordUnusedNode(context, path);
    	}
    }

    /**
     * Required nodes are recorded without visiting their children; non-required collectors are
     * recorded and searched recursively; other nodes are left out.
     */
    private static void registerFormObjects(FormNode node, FormNode ancestor, Map migrateMap) {
        if (node.isRequired()) {
            migrateMap.put(node, ancestor);
            return;
        }
        // Gyűjtő esetén a gyerekei is bekerülnek
        if (node.getNodeType() == 50) {
    	    migrateMap.put(node, ancestor);
            for (Iterator i = node.getChildren().iterator(); i.hasNext(); ) {
                FormNode context = (FormNode) i.next();
                registerFormObjects(context, node, migrateMap);
            }
	    }
    }

}
