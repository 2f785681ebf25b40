/*
 * Builds a lazily created singleton from the session's templates XML by sending each top-level
 * element, by its name, to a parser for templates, attachment rules, address types, partner rules
 * or the section cleaner. Results collect in locals and replace the empty defaults only after the
 * whole document has been read. Attachment rules come from nested DIR and NODE elements built into
 * a keyed tree, whose leaf terms are ordered with prioritized ones first.
 */
package app.form.schema;

import enter.AppStart;

import app.config.SearchTerm;
import app.form.catalog.TemplateRuleMatcher;
import app.form.cleaner.RuleParser;
import app.form.cleaner.RuleSet;
import app.form.ref.XmlUtil;
import app.form.values.xml.PatternGroupList;
import app.util.AppUtils;
import app.util.RateLimiter;
import app.util.Tree;
import app.util.KeyedTreeNode;


import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Singleton catalog of templates, attachments, address types, partner info
 * and section cleaner rules, loaded from the XML configuration.
 */
public final class TemplateCatalog {

	/**
	 * DOTALL lets the capture span line breaks, and the greedy group runs from the first opening
	 * tag to the last closing tag.
	 */
	private static final Pattern TYPES_PATTERN = Pattern.compile("<TYPES>(.*)</TYPES>", Pattern.DOTALL);

	private static TemplateCatalog instance;

	/**
	 * The first call creates the catalog and reads the session XML; later calls return the same
	 * object.
	 */
	public static TemplateCatalog getInstance() {
		if (instance == null) {
			instance = new TemplateCatalog();
		}
		return instance;
	}

	/**
	 * All templates, by name.
	 */
	private TemplateRegistry templates = new TemplateRegistry(Collections.emptyMap());

	private List attachments = new ArrayList();

	private List addressTypes = new ArrayList();

	private PatternGroupList partnerInfo = new PatternGroupList();

	private RuleSet sectionCleaner = new RuleSet();

	private TemplateCatalog() {
		super();

		// When isNotEmpty rejects the XML, every field keeps its empty default.
		final String xml = AppStart.getSession().getSession().getTemplatesXml();

		if (AppUtils.isNotEmpty(xml)) {
			load(xml);
		}
	}

	/**
	 * Loads the configuration from an XML string.
	 *
	 * @param xml XML string
	 */
	private void load( String xml )
	{
		try
		{
			Map templateMap = new HashMap();
			List attachmentList = new ArrayList();
			List addressList = new ArrayList();
			PatternGroupList partner = new PatternGroupList();
			RuleSet cleaner = new RuleSet();

			// A malformed document throws here and the outer catch logs it, so no field is
			// replaced.
			Document doc = new SAXBuilder().build( new StringReader( xml ) );

			for ( Object obj : doc.getRootElement().getChildren() )
			{
				// Each child has its own catch, so one failing element is logged and skipped while
				// the rest still load.
				try
				{
					Element el = (Element) obj;

					if ( "TEMPLATE".equalsIgnoreCase( el.getName() ) )
					{
						Template t = parseTemplate( el );
						templateMap.put( t.getName(), t );
					}
					else if ( "ATTACHMENTS".equalsIgnoreCase( el.getName() ) )
					{
						attachmentList.addAll( parseAttachments( el ) );
					}
					else if ( "ADDRESS-TYPE".equalsIgnoreCase( el.getName() ) )
					{
						// Address types, partner rules and the cleaner are replaced rather than
						// merged, so the last such element wins, while attachments accumulate.
						addressList = parseAddressTypes( el );
					}
					else if ( "PARTNER".equalsIgnoreCase( el.getName() ) )
					{
						partner = RateLimiter.parsePartnerRules( el );
					}
					else if ( "SECTION-CLEANER".equals( el.getName() ) )
					{
						cleaner = RuleParser.parseRuleSet( el );
					}
				}
				catch ( Exception e )
				{
					AppUtils.logException( e );
				}
			}

			this.templates = new TemplateRegistry( templateMap );
			this.attachments = attachmentList;
			this.addressTypes = Collections.unmodifiableList( addressList );
			this.partnerInfo = partner;
			this.sectionCleaner = cleaner;
		}
		catch ( Exception e )
		{
			AppUtils.logException( e );
		}
	}

	private static Template parseTemplate( Element el )
	{
		Template template = new Template( el.getAttributeValue( "name" ) );

		Element xmlTypes = el.getChild( "XML-TYPES" );
		if ( xmlTypes != null )
		{
			for ( Element type : (List<Element>) XmlUtil.selectElements( xmlTypes, "TYPE" ) )
			{
				// Each TYPE child pairs its xml attribute with its type attribute, and
				// FormFieldRenderer later matches field annotations against the xml name by
				// suffix.
				template.getXmlTypes().add( new XmlTypeMapping( type.getAttributeValue( "xml" ), type.getAttributeValue( "type" ) ) );
			}
		}

		Element types = el.getChild( "TYPES" );
		if ( types != null )
		{
			// The TYPES element is turned back into text and the regex keeps only its inner
			// markup; without a literal <TYPES> tag, typesText stays null.
			String typesXml = XmlUtil.toXmlString( types, null, true );
			if ( typesXml != null )
			{
				Matcher m = TYPES_PATTERN.matcher( typesXml );
				if ( m.find() )
				{
					template.setTypesText( m.group( 1 ) );
				}
			}
		}

		return template;
	}

	private static List parseAttachments( Element el )
	{
		List rules = new ArrayList();

		// <ATTACHMENT_NAMES>
		for ( Iterator i = el.getChildren( "ATTACHMENT_NAMES" ).iterator(); i.hasNext(); )
		{
			Element rec = (Element) i.next();

			// populate the tree with search terms
			Tree tree = new Tree();
			parseAttachmentTree( rec, tree.getRoot(), tree, 0 );

			// Each ATTACHMENT_NAMES record becomes one matcher built from its xsdpattern and
			// template attributes and its ordered term list.
			rules.add( new TemplateRuleMatcher(
					rec.getAttributeValue( "xsdpattern" ),
					rec.getAttributeValue( "template" ),
					buildAttachmentList( tree ) ) );
		}

		return rules;
	}

	/**
	 * Returns the tree's leafs in order of the priorities.
	 */
	private static List buildAttachmentList( Tree tree )
	{
		// collect leaf nodes
		// (LinkedHashSet to prevent duplicates)
		Set set = new LinkedHashSet();
		collectLeafNodes( tree.getRoot(), set );
		List list = new ArrayList( set );

		// move prioritized nodes to the front
		List prio = new ArrayList();
		for ( Iterator i = list.iterator(); i.hasNext(); )
		{
			SearchTerm term = (SearchTerm) i.next();
			if ( term.getPriority() != null )
			{
				prio.add( term );
				i.remove();
			}
		}
		Collections.sort( prio, new PriorityComparator() );
		for ( Iterator i = prio.iterator(); i.hasNext(); )
		{
			// Inserting each sorted term at index 0 reverses their order: priorities 1, 3, 2 sort
			// to 1, 2, 3 and end up as 3, 2, 1, ahead of the unprioritized terms.
			list.add( 0, (SearchTerm) i.next() );
		}

		return list;
	}

	private static void parseAttachmentTree( Element el, KeyedTreeNode node, Tree tree, int l )
	{
		// Keys are l * 100 + k, with k counting up from l; at level 0 the first DIR gets key 0 and
		// recurses with level 1, and there its first child gets key 101.
		int k = l;

		// <DIR text="...">
		List dirs = el.getChildren( "DIR" );
		for ( int i = 0; i < dirs.size(); i++ )
		{
			Element dir = (Element) dirs.get( i );

			SearchTerm term = new SearchTerm( dir.getAttributeValue( "text" ), null, null );
			KeyedTreeNode n = new KeyedTreeNode( tree, null, l * 100 + k++, term );
			node.addChild( n );
			parseAttachmentTree( dir, n, tree, l * 100 + k );
		}

		// <NODE text="..." prio="..."/>
		List children = el.getChildren( "NODE" );
		for ( int i = 0; i < children.size(); i++ )
		{
			Element child = (Element) children.get( i );

			String text = child.getAttributeValue( "text" );

			List targets = new ArrayList();
			// Targets are the labels of the parent node and of all its ancestors, topmost first.
			collectPathNames( node, targets );

			// A non-numeric prio throws NumberFormatException, which load catches per element, so
			// the whole ATTACHMENTS element is dropped.
			Integer priority = child.getAttribute( "prio" ) != null ?
					Integer.valueOf( Integer.parseInt( child.getAttributeValue( "prio" ) ) ) : null;

			SearchTerm term = new SearchTerm( text, priority, targets );
			KeyedTreeNode n = new KeyedTreeNode( tree, null, Integer.valueOf( l * 100 + k++ ), term );
			node.addChild( n );
		}
	}

	private static void collectPathNames( KeyedTreeNode n, List names )
	{
		if ( n != null )
		{
			while ( n != null )
			{
				// Prepending while climbing through the parents leaves the list ordered from the
				// topmost ancestor down to the starting node.
				names.add( 0, ((SearchTerm) n.getValue()).getLabel() );
				n = n.getParent();
			}
		}
	}

	private static void collectLeafNodes( KeyedTreeNode node, Set leafs )
	{
		SearchTerm term = (SearchTerm) node.getValue();
		// A node whose term has keywords is collected and its children are not visited; any other
		// node is searched recursively.
		if ( node.getValue() != null && term.getKeywords() != null )
		{
			leafs.add( node.getValue() );
		}
		else
		{
            for ( KeyedTreeNode n : (List<KeyedTreeNode>) node.getChildren() )
			{
				collectLeafNodes( n, leafs );
			}
		}
	}

	private static List parseAddressTypes( Element el )
	{
		List types = new ArrayList();

		// Each non-blank line, once trimmed, is one address type; lines " Home", "" and "Work "
		// yield Home and Work.
		String[] text = el.getText().split( "\n" );
		for ( String line : text )
		{
			line = line.trim();
			if ( line.length() > 0 )
			{
				types.add( line );
			}
		}

		return types;
	}

	public final TemplateRegistry getTemplates() {
		return templates;
	}

	public final List findAttachments( String dirname, FormType formType ) {
		return TemplateRuleMatcher.findEntry(attachments, dirname, formType);
	}

	public final List getAddressTypes() {
		return addressTypes;
	}

	public final PatternGroupList getPartnerInfo() {
		return partnerInfo;
	}

	public final RuleSet getSectionCleaner() {
		return sectionCleaner;
	}
}
