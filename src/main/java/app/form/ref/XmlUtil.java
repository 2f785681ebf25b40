/*
 * Helpers for JDOM trees: selecting elements by "::"-separated name paths matched against their
 * ancestry, detaching siblings, reading the root namespace URI, serializing elements and demanding
 * attributes. An instance also holds a name list, a prefix/local-name split and a Namespace built
 * from constructor strings, where the literal text "NULL" stands for an empty string.
 */
package app.form.ref;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.AppUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XmlUtil {
	
	private String[] names;
	private String localName;
	private Namespace namespace;
	
	/**
	 * Example: ("xs:elem", uri) gives the namespace prefix "xs" and localName "elem"; without a
	 * colon the whole text is the prefix and localName stays null.
	 */
	public XmlUtil(String[] names, String nsPrefixAndLocalName, String nsUri) {
		this.names=nullsToEmpty(names);
		String[] nsNameAndPrefArr=nullsToEmpty(nsPrefixAndLocalName.split(":"));
		this.namespace=Namespace.getNamespace(nsNameAndPrefArr[0], nullToEmpty(nsUri));
		if (nsNameAndPrefArr.length>1) this.localName=nsNameAndPrefArr[1];
	}

	public final String[] getNames() {
		return this.names;
	}

	public final String getLocalName() {
		return this.localName;
	}

	public final Namespace getNamespace() {
		return this.namespace;
	}

	private static String[] nullsToEmpty(String[] s) {
		for(int i=0, l=s.length; i<l; i++) {
			s[i]=nullToEmpty(s[i]);
		}
		return s;
	}
	
	private static String nullToEmpty(String s) {
		// Only the exact text "NULL" is replaced; a real null is returned as it is.
		if ("NULL".equals(s)) {
			return "";
		}

		return s;
	}

	public XmlUtil() {
	}
	
	/**
	 * Results for each path are appended in path order, so an element matching several paths
	 * appears once per match.
	 */
	public static List selectElements(Element rootElem, String ... paths) {
		List elems=new ArrayList();

		for(String path : paths) {
			List selections=selectByPath(rootElem, path);
			elems.addAll(selections);
		}

		return elems;
	}

	/**
	 * @param path  with "::" separated names, where "*" means any name
	 * @return List of select Elements
	 */
	public static List selectByPath(Element rootElem, String path) {
		String[] pathArr=path.split("::");
		ArrayList elems=new ArrayList();
		collectMatches(rootElem, pathArr, elems);
		return elems;
	}

	/**
	 * An element is selected when the path, read from its last name backwards, matches the element
	 * and then its successive ancestors, so "a::*::c" selects any c whose grandparent is a, at any
	 * depth; running out of ancestors before the first name fails the match.
	 */
	private static void collectMatches(Element rootElem, String[] path, List elems) {
		Element currentElem=rootElem;
		boolean selected=true;
		for (int i=path.length-1; i>=0; i--) {
			if ( path[i].equals(currentElem.getName())
					|| path[i].equals("*")
			) {
				currentElem=currentElem.getParentElement();
				if (currentElem==null && i>0) {
					selected=false;
					break;
				}
			} else {
				selected=false;
				break;
			}
		}
		if (selected) {
			elems.add(rootElem);
		}
		
		Object child;
        // Recursion visits every descendant before moving on, so the result list follows document
        // order.
        for(Iterator i=rootElem.getChildren().iterator(); i.hasNext();) {
            child=i.next();
            if (child instanceof Element) {
            	collectMatches((Element)child, path, elems);
            }
        }
	}
	
	// removes every content of the parent that is not the given element
	public static void detach(Element elem) {
		Element parentElem=elem.getParentElement();
		// An element without a parent is left untouched, and the element itself stays attached.
		if (parentElem!=null)
			parentElem.removeContent(new ElementFilter(elem));
	}

	public static String findNamespaceUri(Document doc, String namespaceUriPrefix) {
		Element root=doc.getRootElement();
		Namespace ns=root.getNamespace();
		// Only the root's own namespace is checked; its full URI is returned when it begins with
		// the prefix, otherwise null.
		if (ns!=null && ns.getURI().startsWith(namespaceUriPrefix)) {
			return ns.getURI();
		}
		return null;
	}
	
	public static String toXmlString(Element elem, String encoding, boolean pretty) {
		String xml=null;
		// Output uses JDOM's pretty format; the same encoding names the XML declaration and
		// decodes the buffer, with UTF-8 when none is given. On an IOException the error is logged
		// and null is returned.
		if (encoding==null) encoding="UTF-8";
		try {
			Format format=Format.getPrettyFormat();
			format.setEncoding(encoding);
			ByteArrayOutputStream buffer=new ByteArrayOutputStream(1024 * 64);
			XMLOutputter output=new XMLOutputter(format);
			output.output(elem, buffer);
			xml=buffer.toString(encoding);
		} catch (IOException iox) {
			AppUtils.logException(iox);
		}
		return xml;
	}

	public static String getRequiredAttribute(Element elem, String attrName) {
		String val=elem.getAttributeValue(attrName);
		// A missing attribute raises NullPointerException naming both attribute and element,
		// instead of returning null.
		if (val==null) 
			throw new NullPointerException("Attribute missing: attr="+attrName+" element="+elem.getName());
		return val;
	}

}
