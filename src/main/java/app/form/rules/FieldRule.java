/*
 * Holds one rule's text and label, each split once at construction on a space-arrow-space
 * separator into cleaned parts, together with a page number and a RuleAction mode; no field
 * changes after construction.
 */
package app.form.rules;

public final class FieldRule {

    private final String text;

    private final String[] parts;

    private final short pageNumber;

    private final String labelText;

    private final String[] labelParts;

    private final RuleAction mode;

    public FieldRule(String text, short pageNumber, String labelText, RuleAction ruleMode) {
        this.text = text;
        // The arrow must have a space on both sides to split. Text without it yields a one-element
        // array. Example: "a ➔ {b}" gives ["a", "b"].
        this.parts = splitAndClean(text.split(" \u2794 "));
        this.pageNumber = pageNumber;
        this.labelText = labelText;
        this.labelParts = splitAndClean(labelText.split(" \u2794 "));
        this.mode = ruleMode;
    }

    private String getText() {
        return text;
    }

    public final String[] getParts() {
        return parts;
    }

    public final short getPageNumber() {
        return pageNumber;
    }

    private String getLabelText() {
        return labelText;
    }

    public final String[] getLabelParts() {
        return labelParts;
    }

    public final RuleAction getMode() {
        return mode;
    }

    /**
     * Works in place: the array from split is changed and returned, not copied.
     */
    private static String[] splitAndClean(String[] ss) {
        // {value} -> value, a nem tordelo szokozok helyett sima szokoz
        for (int i = 0, z = ss.length; i < z; i++) {
            String s = ss[i];
            // Braces are stripped only when the part is longer than two characters, so "{}" stays
            // as is while "{x}" becomes "x".
            if (s.length() > 2 && s.charAt(0) == '{' && s.charAt(s.length() - 1) == '}') {
                s = s.substring(1, s.length() - 1);
            }
            // Non-breaking spaces become ordinary spaces after any braces are removed.
            ss[i] = s.replace('\u00a0', ' ');
        }
        return ss;
    }

}
