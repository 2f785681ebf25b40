/*
 * Binds one field rule to the FieldRuleGroup that created it, so callers holding a generic rule
 * can reach that group through getGroup.
 */
package app.form.cleaner;

import app.form.selector.FieldGroup;

/**
 * A szűrési kötésekhez transzformációs szabály
 */
final class GroupedFieldRule extends XmlFieldRule {

    /** A szabály halmaza */
    private FieldRuleGroup group;

    GroupedFieldRule(FieldRuleGroup groupArg, String fieldNameArg, String xmlPathArg, boolean idFlagArg, boolean mainFlagArg,  boolean skip) {// <editor-fold defaultstate="collapsed" desc="Comment">
        super(fieldNameArg, xmlPathArg, idFlagArg, mainFlagArg, skip);
        this.group = groupArg;
    }// </editor-fold>

    private FieldRuleGroup getRuleGroup() {
        return group;
    }

    /**
     * Widens the stored FieldRuleGroup to the base FieldGroup type the superclass declares.
     */
    @Override
    public final FieldGroup getGroup() {
        return this.getRuleGroup();
    }
}
