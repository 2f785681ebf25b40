package app.form.cleaner;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Szabályhalmaz
 */
public final class RuleSet {
    /**
     * A konstruktor paraméterében kapott szabálylista
     */
    private final List rules;

    /**
     * Példányosít egy üres szabálytömb
     */
    public RuleSet() {// <editor-fold defaultstate="collapsed" desc="Comment">
        // With an empty list, findRule always returns null.
        this(Collections.emptyList());
    }// </editor-fold>

    public RuleSet(List pRules) {// <editor-fold defaultstate="collapsed" desc="Comment">
        // The list is kept by reference without copying. Its elements must be XsdPatternRule, or
        // findRule fails on the cast.
        rules = pRules;
    }// </editor-fold>

    /**
     * Az első, a mintára illeszkedő szabályt keresi meg
     */
    public final XsdPatternRule findRule(String xsdPattern) {// <editor-fold defaultstate="collapsed" desc="Comment">
        for (Iterator e = rules.iterator(); e.hasNext();) {// Szabályonkénti ciklus
            XsdPatternRule model = (XsdPatternRule) e.next();
            // matches() requires the whole string to match. For example, "abc.*" accepts "abcd",
            // but "bc" does not accept "abc". The first match in list order wins.
            if (model.getPattern().matcher(xsdPattern).matches()) {// Ha illeszkedik
                return model;
            }// Ha illeszkedik
        }// Szabálykénti ciklus
        return null;
    }// </editor-fold>
}
