package app.form.rules;

import app.form.model.FormNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A szabályfájl egy szakasza (a gyökér FORM_RULES, egy SECTION, vagy lapként a {@link FormControl}):
 * a benne lévő lapok, szakaszok és beviteli elemek, a csoportszabályok, és a SKIP-pel kihagyott
 * mezők.
 */
public class FieldMap extends FormContext {

    /** Lapok, szakaszok és beviteli elemek, a fájl sorrendjében. */
    private List children = new ArrayList();
    /** A szakasz csoportszabályai. */
    private List rules = new ArrayList();
    /** A SKIP elemek mezői. */
    private List fields = new ArrayList();

    public FieldMap() {
    }

    public final List getChildren() {
        return children;
    }

    public final void addChild(FormContext child) {
        children.add(child);
    }

    public final void addPage(FormControl page) {
        children.add(page);
    }

    public final void addSection(FieldMap section) {
        children.add(section);
    }

    public final void addInput(InputElement input) {
        children.add(input);
    }

    public final List getRules() {
        return rules;
    }

    public final void addGroupRule(GroupRule rule) {
        rules.add(rule);
    }

    public final List getFields() {
        return fields;
    }

    public final void addField(FormNode field) {
        fields.add(field);
    }

    /**
     * Every input element of this section and of the sections in it.
     */
    public final Set getInputElements() {
        Set result = new HashSet();
        for (Iterator i = children.iterator(); i.hasNext();) {
            Object child = i.next();
            if (child instanceof InputElement) {
                result.add(child);
            } else if (child instanceof FieldMap) {
                result.addAll(((FieldMap) child).getInputElements());
            }
        }
        return result;
    }

    /**
     * Copies of the group rules that refer to copied inputs (with deep, those of the nested
     * sections too). A rule with nothing copied is left out.
     */
    public final List copyRules(Map copiedObjectsMap, boolean deep) {
        List result = new LinkedList();
        for (Iterator i = rules.iterator(); i.hasNext();) {
            GroupRule copy = ((GroupRule) i.next()).copyReplacing(copiedObjectsMap, false);
            if (copy != null) {
                result.add(copy);
            }
        }
        if (deep) {
            for (Iterator i = children.iterator(); i.hasNext();) {
                Object child = i.next();
                if (child instanceof FieldMap) {
                    result.addAll(((FieldMap) child).copyRules(copiedObjectsMap, true));
                }
            }
        }
        return result;
    }

    /**
     * Checks the inputs and sections, then the group rules, putting each error message under the
     * input it belongs to.
     */
    public void fill(Map target, FillMode mode) {
        for (Iterator i = children.iterator(); i.hasNext();) {
            ((FormContext) i.next()).fill(target, mode);
        }
        for (Iterator i = rules.iterator(); i.hasNext();) {
            GroupRule rule = (GroupRule) i.next();
            if (mode == FillMode.FILL_IN && !rule.isCheckedWhileFilling()) {
                continue;
            }
            if (mode == FillMode.EXPORT && rule.isOmitFromExportCheck()) {
                continue;
            }
            checkGroupRule(rule, target);
        }
    }

    private static boolean filled(InputElement element) {
        return element.getFormField() != null && !element.getFormField().isEmpty();
    }

    private static String value(InputElement element) {
        return element.getFormField() == null ? "" : element.getFormField().getNormalizedValue();
    }

    private static void put(Map target, InputElement element, String message, String fallback) {
        if (element != null && !target.containsKey(element)) {
            target.put(element, message != null ? message : fallback);
        }
    }

    /**
     * FORMULA: a filled required or optional element makes every required one required; a
     * mandatory rule needs its required ones anyway. OR: one of them must be filled. XOR: at most
     * one may be filled. EQUAL: the filled ones must be equal. UNIQUE: the filled ones must differ.
     * Type rules inside the rule apply to their input.
     */
    private static void checkGroupRule(GroupRule rule, Map target) {
        GroupRuleExpression formula = rule.getOptionalRequiredExpression();
        if (formula != null) {
            boolean anyRequired = false;
            boolean anyOptional = false;
            for (Iterator i = formula.getRequiredObjects().iterator(); i.hasNext();) {
                anyRequired |= filled((InputElement) i.next());
            }
            for (Iterator i = formula.getOptionalObjects().iterator(); i.hasNext();) {
                InputElement element = (InputElement) i.next();
                anyOptional |= filled(element) && !rule.getOmitSelectionElements().contains(element);
            }
            if (anyRequired || anyOptional || rule.isMandatory()) {
                String message = anyRequired || rule.isMandatory() ? rule.getRequiredSetsRequiredMessage() : rule.getOptionalSetsRequiredMessage();
                for (Iterator i = formula.getRequiredObjects().iterator(); i.hasNext();) {
                    InputElement element = (InputElement) i.next();
                    if (!filled(element)) {
                        put(target, element, message, "A mező kitöltése kötelező!");
                    }
                }
            }
        }
        for (Iterator e = rule.getOrExpressions().iterator(); e.hasNext();) {
            List all = objects((GroupRuleExpression) e.next());
            boolean any = false;
            for (Iterator i = all.iterator(); i.hasNext();) {
                any |= filled((InputElement) i.next());
            }
            if (!any && !all.isEmpty()) {
                put(target, (InputElement) all.get(0), rule.getMissingOrMessage(), "Legalább az egyik mezőt ki kell tölteni!");
            }
        }
        for (Iterator e = rule.getXorExpressions().iterator(); e.hasNext();) {
            InputElement second = null;
            int count = 0;
            for (Iterator i = objects((GroupRuleExpression) e.next()).iterator(); i.hasNext();) {
                InputElement element = (InputElement) i.next();
                if (filled(element) && ++count == 2) {
                    second = element;
                }
            }
            if (second != null) {
                put(target, second, rule.getFailingXorMessage(), "Csak az egyik mező tölthető ki!");
            }
        }
        for (Iterator e = rule.getEqualExpressions().iterator(); e.hasNext();) {
            String first = null;
            for (Iterator i = objects((GroupRuleExpression) e.next()).iterator(); i.hasNext();) {
                InputElement element = (InputElement) i.next();
                if (!filled(element)) {
                    continue;
                }
                if (first == null) {
                    first = value(element);
                } else if (!first.equals(value(element))) {
                    put(target, element, rule.getFailingEqualMessage(), "A mezők értékének egyeznie kell!");
                    break;
                }
            }
        }
        for (Iterator e = rule.getUniqueExpressions().iterator(); e.hasNext();) {
            Set seen = new HashSet();
            for (Iterator i = objects((GroupRuleExpression) e.next()).iterator(); i.hasNext();) {
                InputElement element = (InputElement) i.next();
                if (filled(element) && !seen.add(value(element))) {
                    put(target, element, rule.getFailingUniqueMessage(), "A mezők értékének különböznie kell!");
                    break;
                }
            }
        }
        for (Iterator i = rule.getInputTypeRules().entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            InputElement element = (InputElement) entry.getValue();
            if (element != null && !target.containsKey(element)) {
                element.checkRule(target, (FieldType) entry.getKey());
            }
        }
    }

    private static List objects(GroupRuleExpression expression) {
        List all = new ArrayList(expression.getRequiredObjects());
        all.addAll(expression.getOptionalObjects());
        return all;
    }

    protected FormContext createEmpty() {
        return new FieldMap();
    }

    /**
     * Copies the section with its children over the given fields; the rules are copied by
     * copyRules.
     */
    public FormContext copy(Collection originalFields, Map formCopies) {
        FieldMap result = (FieldMap) super.copy(originalFields, formCopies);
        for (Iterator i = children.iterator(); i.hasNext();) {
            result.children.add(((FormContext) i.next()).copy(originalFields, formCopies));
        }
        result.fields.addAll(fields);
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [field=" + (getFormField() == null ? "null" : getFormField().getName())
                + ", children=" + children.size() + ", rules=" + rules.size() + "]";
    }
}
