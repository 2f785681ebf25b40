/*
 * Holds a flag value plus a set of GroupBy keys, and separately builds CompanyData objects from
 * JDOM plugin configuration. parseManagers reads each company-data-manager child through
 * parseManager. parseManager reads the required template attribute and turns each company-data
 * child into a group with parseGroup. parseGroup builds a CompanyGroup from the field elements.
 */
package app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

import app.form.ref.XmlUtil;
import company.data.CompanyData;
import company.data.CompanyGroup;

public class GroupingOptions {
	
	private int flags;
	private Set options;
	
	public GroupingOptions(int flags, GroupBy[] groups) {
		// Duplicate keys collapse in the set; a null or empty array leaves it empty, so both
		// includes checks return false.
		options = new HashSet();
		this.flags = flags;
		
		if (groups != null && groups.length > 0) {
			options.addAll(Arrays.asList(groups));
		}
	}
	
	public final int getFlags() {
		return flags;
	}
	
	public final boolean includesIssuer() {
		return options.contains(GroupBy.ISSUER);
	}
	
	public final boolean includesYear() {
		return options.contains(GroupBy.YEAR);
	}
	
	/**
	 * Returns whichever object has the smaller flags, and gopts on a tie; a null gopts yields
	 * this. Example: flags 3 against 5 returns this.
	 */
	public final GroupingOptions pickLower(GroupingOptions gopts) {
		if (gopts == null) {
			return this;
		}
		if (flags < gopts.flags) {
			return this;
		}
		else {
			return gopts;
		}
	}
	
	public static List parseManagers(Element plugin) {
		List managers = new ArrayList();
		
		List kids = plugin.getChildren("company-data-manager");
		for (Iterator it = kids.iterator(); it.hasNext();) {
			Element manager = (Element)it.next();
			managers.add(parseManager(manager));
		}
		
		return managers;
	}
	
	public static CompanyData parseManager(Element manager) {
		String template = XmlUtil.getRequiredAttribute(manager, "template");
		List groups = new ArrayList();
		List kids = manager.getChildren("company-data");
		for (Iterator it = kids.iterator(); it.hasNext();) {
			Element compdata = (Element)it.next();
			groups.add(parseGroup(compdata));
		}
		return new CompanyData(template, groups);
	}
	
	public static CompanyGroup parseGroup(Element company) {
		String groupName = XmlUtil.getRequiredAttribute(company, "group");
		CompanyGroup group = new CompanyGroup(groupName);
		List kids = XmlUtil.selectElements(company, "field");
		for (Iterator it = kids.iterator(); it.hasNext();) {
			Element field = (Element)it.next();
			// name and xml-path are required; the id attribute is optional, and only a
			// case-insensitive "true" marks the field as an id.
			group.addField(XmlUtil.getRequiredAttribute(field, "name"),
				XmlUtil.getRequiredAttribute(field, "xml-path"),
				"true".equalsIgnoreCase(field.getAttributeValue("id")));
		}
		return group;
	}
	
	private GroupingOptions() {
	}
	
}
