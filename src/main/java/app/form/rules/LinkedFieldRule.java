package app.form.rules;

import java.util.Map;

/**
 * Beépített típus: ha a mező ki van töltve, a "link" paraméterként megadott mezőt is ki kell
 * tölteni; a hibát a hivatkozott mező kapja.
 */
public final class LinkedFieldRule extends FieldType implements Cloneable {

    private static final LinkedFieldRule INSTANCE = new LinkedFieldRule();

    private LinkedFieldRule() {
        setTypeName("{Kapcsolt}");
        setErrorMessage("A kapcsolódó mezőt is ki kell tölteni.");
    }

    public static LinkedFieldRule getInstance() {
        return INSTANCE;
    }

    public final boolean check(InputElement inputElement, Map map) {
        if (!super.check(inputElement, map)) {
            return false;
        }
        InputElement link = getParameter("link");
        if (link != null && link.getFormField() != null && link.getFormField().isEmpty()) {
            map.put(link, getErrorMessage());
            return false;
        }
        return true;
    }
}
