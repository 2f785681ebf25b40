/*
 * Where a term is searched: in title and text, or in title only. toString gives the UI label, and
 * fromLabel maps a label back.
 */
package app.search2;

public enum SearchScope {

    ALL("<html>címben és<br> szövegben</html>"),
    TITLE("csak címben");

    private final String label;

    SearchScope(final String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }

    /**
     * Compares the whole label exactly, HTML included. An unknown or null label returns null.
     */
    public static SearchScope fromLabel(final String label) {
        for (SearchScope value : values()) {
            if (value.toString().equals(label)) {
                return value;
            }
        }
        return null;
    }
}
