package app.form.rules;

import app.form.model.FormNode;

/**
 * Állandó érték a szabályfájlból (OPTIONALCONSTANT, REQUIREDCONSTANT): olyan mezőként viselkedik,
 * amely mindig ki van töltve ezzel az értékkel.
 */
public final class ConstantValue extends FormNode {

    /**
     * The value is held as a fully filled input field; the label names it, for hashing and paths.
     */
    public ConstantValue(RuleXmlLoader loader, String value) {
        String text = value == null ? "" : value;
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            pattern.append('#');
        }
        setNodeType((byte) 7);
        setPattern(pattern.toString());
        setInputText(text);
        setLabel("=" + text);
        setPageNumber((short) -1);
    }
}
