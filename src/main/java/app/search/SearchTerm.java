/*
 * Holds the shared state of one search term for subclasses: its text, a negation flag, a match
 * range, a precedent flag and a query version. Public setters cover all of these but the version,
 * which subclasses reach through the protected field, and every getter is private.
 */
package app.search;

public abstract class SearchTerm extends SettingsBase {
    private static String
            SEPARATOR = ", ",
            ORIGINAL_TEXT_KEY = "originaltext",
            NEXT_TERM_KEY = "nextterm",
            TITLE_KEY = "title",
            SEARCH_TYPE_KEY = "searchtype",
            PRECEDENT_KEY = "precedent";
    protected QueryVersion version;
    protected String 
            text = null;
    protected boolean 
            negated = false;
    /**
     * Null until setRange is called.
     */
    protected MatchType range = null;
    protected boolean precedent = false;

    public SearchTerm() {
    }

    private String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    private boolean isNegated() {
        return negated;
    }

    public final void setNegated(boolean negated) {
        this.negated = negated;
    }

    private QueryVersion getVersion() {
        return version;
    }

    private void setVersion(QueryVersion version) {
        this.version = version;
    }

    private MatchType getRange() {
        return range;
    }

    public final void setRange(MatchType range) {
        this.range = range;
    }

    private boolean isPrecedent() {
        return precedent;
    }

    public final void setPrecedent(boolean precedent) {
        this.precedent = precedent;
    }
}
