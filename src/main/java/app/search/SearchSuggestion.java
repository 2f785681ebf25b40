/*
 * Holds one search suggestion: a title, a tooltip and sets of types, years and issuers. Each set
 * is null until its first add, which creates a LinkedHashSet, so values keep insertion order and
 * duplicates are dropped. The getters return the live set, or null before any add.
 */
package app.search;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SearchSuggestion {
    private String title;

    private String tooltip;

    private Set types;

    private Set years;

    private Set issuers;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public final String getTooltip() {
        return this.tooltip;
    }

    private void setYears(Set years) {
        this.years = years;
    }

    /**
     * The year is boxed to Short, so a lookup must use a Short too. For example,
     * getYears().contains(2020) is false because 2020 boxes to Integer.
     */
    public final void addYear(short year) {
        if (this.years == null) {
            this.years = new LinkedHashSet(1);
        }
        this.years.add(year);
    }

    public final Set getYears() {
        return this.years;
    }

    private void setTypes(Set types) {
        this.types = types;
    }

    /**
     * Types are boxed to Byte, with the same lookup rule as years.
     */
    public final void addType(byte type) {
        if (this.types == null) {
            this.types = new LinkedHashSet(1);
        }
        this.types.add(type);
    }

    public final Set getTypes() {
        return this.types;
    }

    private void setIssuers(Set issuers) {
        this.issuers = issuers;
    }

    public final void addIssuer(short issuer) {
        if (this.issuers == null) {
            this.issuers = new LinkedHashSet(1);
        }
        this.issuers.add(issuer);
    }

    public final Set getIssuers() {
        return this.issuers;
    }

    /**
     * Sets not yet created print as null, for example SearchSuggestionObject [Types=[1],
     * Years=null, Issuers=null, Title=x, Tooltip=null].
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(new StringBuilder().append("Types=").append(this.types).toString()).append(", ");
        builder.append(new StringBuilder().append("Years=").append(this.years).toString()).append(", ");
        builder.append(new StringBuilder().append("Issuers=").append(this.issuers).toString()).append(", ");
        builder.append(new StringBuilder().append("Title=").append(this.title).toString()).append(", ");
        builder.append(new StringBuilder().append("Tooltip=").append(this.tooltip).toString());
        return new StringBuilder().append("SearchSuggestionObject [").append(builder.toString()).append("]").toString();
    }
}
