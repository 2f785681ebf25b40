package app.form.cleaner;

import app.form.selector.FieldGroup;

/**
 * Szűrési kötésekhez tartozó halmaz
 */
public final class FieldRuleGroup extends FieldGroup {// <editor-fold defaultstate="collapsed" desc="Comment">

    /**
     * Példányosít egy csoportot
     */
    public FieldRuleGroup(String xmlGroupArg) {// <editor-fold defaultstate="collapsed" desc="Comment">
        super(xmlGroupArg);
    }// </editor-fold>

    /**
     * Hozzáad egy szabályt adathoz
     */
    public final void addField(String fieldNameArg, String xmlPathArg, boolean idFlagArg, boolean mainFlagArg, boolean skip) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // Each field is wrapped in a rule holding a back-reference to this group, so getGroup on
        // that rule returns this instance.
        addField(new GroupedFieldRule(this, fieldNameArg, xmlPathArg, false, true, skip));
    }// </editor-fold>
}// </editor-fold>
