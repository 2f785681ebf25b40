package app.form.rules;

import java.util.Map;

/**
 * Beépített típus: a mező értékének meg kell egyeznie a "value" paraméterként megadott mező
 * értékével (például megismételt adat).
 */
public final class MatchingValueRule extends FieldType implements Cloneable {

    private static final MatchingValueRule INSTANCE = new MatchingValueRule();

    private MatchingValueRule() {
        setTypeName("{Egyezes}");
        setErrorMessage("A megadott érték nem egyezik a hivatkozott mező értékével.");
    }

    public static MatchingValueRule getInstance() {
        return INSTANCE;
    }

    public final boolean check(InputElement inputElement, Map map) {
        if (!super.check(inputElement, map)) {
            return false;
        }
        InputElement other = getParameter("value");
        if (other == null || other.getFormField() == null) {
            return true;
        }
        if (!inputElement.getFormField().getNormalizedValue().equals(other.getFormField().getNormalizedValue())) {
            map.put(inputElement, getErrorMessage());
            return false;
        }
        return true;
    }
}
