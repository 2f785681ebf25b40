/*
 * Holds the settings of one online query: a query string, a text string and the intitle, intext,
 * fuzzy and expanded switches. The booleans start false and the strings null. The public setters
 * store what they are given without checks, and expanded has no public setter.
 */
package app.search3;

/**
 *   <p>Options and text of an online query.
 */
public final class OnlineQuery
{

    public final boolean isIntitle() {
        return this.intitle;
    }

    public final void setIntitle(final boolean intitle) {
        this.intitle = intitle;
    }

    public final boolean isIntext() {
        return this.intext;
    }

    public final void setIntext(final boolean intext) {
        this.intext = intext;
    }

    public final String getQuery() {
        return this.query;
    }

    public final void setQuery(final String query) {
        this.query = query;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    private boolean intitle;

    private boolean intext;

    private String query;

    private String text;

    /**
     * Only the switches that are set appear, so a query with just intitle set prints as
     * FOnlineQuery[ intitle Query='a', Text='b'
     */
    public final String toString() {
        return "FOnlineQuery[ " + (intitle ? "intitle " : "") + (intext ? "intext " : "") + "Query='" + query + "', "
           + "Text='" + text + "'";
    }

    public final boolean isFuzzy() {
        return fuzzy;
    }

    public final void setFuzzy(final boolean fuzzy) {
        this.fuzzy = fuzzy;
    }

    private boolean fuzzy;

    public final boolean isExpanded() {
        return expanded;
    }

    private void setExpanded(final boolean isPlural) {
        this.expanded = isPlural;
    }

    private boolean expanded;

}
