package app.form.cleaner;

import app.form.selector.FormField;

import java.util.Arrays;

/**
 * XML-alapú mezőszabály, mely eleve tartalmazza a xml helyét is,
 * valamint azt, hogy kihagyandó-e a mező a törlésből, vagy sem
 */
public abstract class XmlFieldRule extends FormField {

    /** Igaz esetén a mező értékét a szabály nem törli */
    private final boolean skip;

    /**
     * skip is fixed at construction; isSkip is final, so subclasses cannot change whether the rule
     * protects its field from clearing.
     */
    public XmlFieldRule(String fieldNameArg, String xmlPathArg, boolean idFlagArg,
            boolean mainFlagArg, boolean skipArg) {
        super(fieldNameArg, xmlPathArg, idFlagArg, mainFlagArg);
        this.skip = skipArg;
    }

    /**
     * Igaz esetén a mező értékét a szabály nem törli
     */
    public final boolean isSkip() {
        return skip;
    }

    /**
     * xmlPath is printed with Arrays.toString because getXmlPath returns an array, whose own
     * toString shows only an identity hash.
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "{"
                + "fieldName=" + getFieldName()
                + ", xmlPath=" + Arrays.toString(getXmlPath())
                + ", id=" + isIdFlag()
                + ", main=" + isMainFlag()
                + ", skip=" + skip + '}';
    }
}
