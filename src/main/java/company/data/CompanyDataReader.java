/*
 * Static helpers that turn JDOM elements into company data objects: manager elements through
 * GroupingOptions, a template with its company-data groups into CompanyData, and a group element's
 * field children into a CompanyGroup. Required attributes are read through
 * XmlUtil.getRequiredAttribute.
 */
package company.data;

import app.form.ref.XmlUtil;
import app.util.GroupingOptions;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public final class CompanyDataReader {
    /**
     * Private so the class only serves its static methods.
     */
    private CompanyDataReader() {

    }

    public static List readCompanyDataManagers(Element e) {
        List result = new ArrayList();
        for (Element element : (List<Element>)e.getChildren("company-data-manager")) {
            result.add(GroupingOptions.parseManager(element));
        }
        return result;
    }

    private static CompanyData readCompanyData(Element element) {
        String template = XmlUtil.getRequiredAttribute(element, "template");

        List groups = new ArrayList();
        for (Element e : (List<Element>)element.getChildren("company-data")) {
            groups.add(GroupingOptions.parseGroup(e));
        }

        return new CompanyData(template, groups);
    }

    private static CompanyGroup readGroup(Element element) {
        CompanyGroup group = new CompanyGroup(XmlUtil.getRequiredAttribute(element, "group"));
        for (Element e : (List<Element>)XmlUtil.selectByPath(element, "field")) {
            Element field;
            group.addField(XmlUtil.getRequiredAttribute(field = e, "name"),
                    XmlUtil.getRequiredAttribute(field, "xml-path"),
                    "true".equalsIgnoreCase(field.getAttributeValue("id")));
        }
        return group;
    }
}
