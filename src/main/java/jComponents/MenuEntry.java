/*
 * Holds a menu label with an optional accelerator key code and modifier mask, which ContextMenu
 * reads directly. Also provides static parsers that turn a JDOM element tree into a RuleSet.
 * parseRules builds one XsdPatternRule for each SECTION-RULE child through parseSection.
 * parseSection expands each SECTION child into one FieldRuleGroup for every group path it lists.
 */
package jComponents;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

import app.form.cleaner.FieldRuleGroup;
import app.form.cleaner.RuleSet;
import app.form.cleaner.XsdPatternRule;
import app.form.ref.XmlUtil;

public class MenuEntry {
    String label;
    /**
     * A key code of 0 means no accelerator, and ContextMenu skips setAccelerator for it.
     */
    int keyCode = 0;
    int modifiers = 0;

    public MenuEntry(String label) {
        this.label = label;
    }

    private MenuEntry(String label, int keyStroke) {
        this.label = label;
        this.keyCode = keyStroke;
    }

    public MenuEntry(String label, int keyStroke, int modifier) {
        this.label = label;
        this.keyCode = keyStroke;
        this.modifiers = modifier;
    }

    private String getLabel() {
        return this.label;
    }

    private MenuEntry() {
    }

    public static RuleSet parseRules(Element sectionsElement) {
        ArrayList sectionRules = new ArrayList();
        Iterator iterator = sectionsElement.getChildren("SECTION-RULE").iterator();

        while(iterator.hasNext()) {
            Element section = (Element)iterator.next();
            sectionRules.add(parseSection(section));
        }

        // An element with no SECTION-RULE children yields a RuleSet built from an empty list.
        return new RuleSet(sectionRules);
    }

    public static XsdPatternRule parseSection(Element section) {
        String pattern = XmlUtil.getRequiredAttribute(section, "xsd-pattern");
        ArrayList fieldRuleGroupList = new ArrayList();
        Iterator iterator = section.getChildren("SECTION").iterator();

        while(iterator.hasNext()) {
            Element sectionGroup = (Element)iterator.next();
            String fieldName = XmlUtil.getRequiredAttribute(sectionGroup, "field-name");
            String xmlName = XmlUtil.getRequiredAttribute(sectionGroup, "field-xml");
            String groupXml = XmlUtil.getRequiredAttribute(sectionGroup, "group-xml");
            // Paths may be separated by any run of commas, semicolons or spaces, so "a, b;c" gives
            // a, b and c.
            String[] groupXmlPaths = groupXml.split("[,; ]+");
            // Only a skip value of true, in any letter case, sets the flag; a missing attribute or
            // any other value leaves it false.
            boolean skipSection = "true".equalsIgnoreCase(sectionGroup.getAttributeValue("skip"));
            String[] paths = groupXmlPaths;
            int pathCount = groupXmlPaths.length;

            // one rule group per listed group path, each holding the same field
            for(int i = 0; i < pathCount; ++i) {
                String path = paths[i];
                FieldRuleGroup group = new FieldRuleGroup(path);
                group.addField(fieldName, xmlName, false, true, skipSection);
                fieldRuleGroupList.add(group);
            }
        }

        return new XsdPatternRule(pattern, fieldRuleGroupList);
    }
}
