/*
 * Builds a RuleSet from XML: each SECTION-RULE child of the root becomes one XsdPatternRule, and
 * each SECTION inside it yields one single-field FieldRuleGroup per name listed in group-xml.
 * Rules keep document order, which matters because RuleSet.findRule returns the first pattern that
 * matches.
 */
package app.form.cleaner;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import app.form.ref.XmlUtil;

/**
 * Szabály parszoló
 */
public final class RuleParser {

    /**
     * Privát konstruktor létrehozás ellen
     */
    private RuleParser() {
        super();
    }

    /**
     * XML-ből minta-illesztési halmazt konstruál
     */
    public static RuleSet parseRuleSet(Element rootElement) {// <editor-fold defaultstate="collapsed" desc="Comment">
        List models = new ArrayList();
        List sectionRules = rootElement.getChildren("SECTION-RULE");// Szabályonkénti ciklus
        for (Iterator e = sectionRules.iterator(); e.hasNext();) {
            Element child = (Element) e.next();
            XsdPatternRule model = parseRule(child);
            models.add(model);
        }// Szabályonkénti ciklus
        return new RuleSet(models);
    }// </editor-fold>

    /**
     * Egy szabályt (minta kötés, minta egyeztetés) parszol
     */
    private static XsdPatternRule parseRule(Element rule) {// <editor-fold defaultstate="collapsed" desc="Comment">
        String xsdPattern = XmlUtil.getRequiredAttribute(rule, "xsd-pattern");
        List groups = new ArrayList();
        List children = rule.getChildren("SECTION");// Szabálykötésenkénti ciklus
        for (Iterator e = children.iterator(); e.hasNext();) {
            Element bindingElement = (Element) e.next();// Szabály levélelem
            String fieldName = XmlUtil.getRequiredAttribute(bindingElement, "field-name");
            String fieldXml = XmlUtil.getRequiredAttribute(bindingElement, "field-xml");
            // Splits on runs of commas, semicolons or spaces, e.g. "a, b;c" gives a, b and c; a
            // leading separator would give an empty first name.
            String[] groupXmls = XmlUtil.getRequiredAttribute(bindingElement, "group-xml").split("[,; ]+");
            // A missing skip attribute yields null, which equalsIgnoreCase treats as false.
            boolean skip = "true".equalsIgnoreCase(bindingElement.getAttributeValue("skip"));// Alapból hamis
            for (String groupXml : groupXmls) {// Csoportonkénti ciklus
                // Each group name gets its own new group holding only this field, so a name
                // repeated across SECTION elements produces separate groups.
                FieldRuleGroup group = new FieldRuleGroup(groupXml);
                group.addField(fieldName, fieldXml, false, true, skip);
                groups.add(group);
            }// Mezőcsoportok
        }// Szabályonkénti ciklus
        return new XsdPatternRule(xsdPattern, groups);
    }// </editor-fold>
}
