package utils.form.io;

import java.util.Map;

/**
 * Settings for reading a copy of form pages: the numbering of the group the copy belongs to, and
 * optional values that replace the read ones.
 */
public final class FormLoadOptions {

    /** Label pattern of the numbered group whose copies keep the number. */
    private final String labelPattern;
    /** Number of the group the copied pages continue. */
    private final int childNumber;
    /** Values keyed by node label that replace the read values, or null. */
    private final Map values;

    public FormLoadOptions(String labelPattern, int childNumber, Map values) {
        this.labelPattern = labelPattern;
        this.childNumber = childNumber;
        this.values = values;
    }

    public final String getLabelPattern() {
        return labelPattern;
    }

    public final int getChildNumber() {
        return childNumber;
    }

    public final Map getValues() {
        return values;
    }
}
