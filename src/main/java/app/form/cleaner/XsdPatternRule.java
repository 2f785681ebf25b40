package app.form.cleaner;

import app.form.selector.FormModel;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Form elemét mintázó szabály
 */
public final class XsdPatternRule extends FormModel {

    /**
     * Mintázat, melre rászűrtünk
     */
    private final Pattern pattern;

    public XsdPatternRule(String patternArg, List groups) {// <editor-fold defaultstate="collapsed" desc="Comment">
        super(groups);
        // The pattern is compiled once here. An invalid expression throws PatternSyntaxException
        // at construction, not at match time.
        this.pattern = Pattern.compile(patternArg);
    }// </editor-fold>

    /**
     * Szűrésre használt minta
     */
    public final Pattern getPattern() {
        return pattern;
    }
}
