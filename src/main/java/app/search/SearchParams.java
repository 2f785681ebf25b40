/*
 * Collects the search text, the title flag, three boolean switches and optional sets of products,
 * favorites, history and types. It renders them as a URL query string with toQueryString or as a
 * readable summary with toString. The constructor sets the protocol to V2 and nothing changes it
 * afterwards. Each set stays null until its create method is called, and callers fill the
 * collection that method returns. Calling a create method again replaces the set with a new empty
 * one.
 */
package app.search;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public final class SearchParams extends QueryBase {
    private static final String LIST_SEPARATOR = ", ";

    private SearchParamsProtocol protocol;

    private String search;

    private Set products;

    private Set favorites;

    private Set history;

    private Set types;

    private boolean skipDocuments = false;

    private boolean skipNextTerms = false;

    private boolean searchSuggestion = false;

    public SearchParams() {
        this.protocol = SearchParamsProtocol.V2;
    }

    private SearchParamsProtocol getProtocol() {
        return this.protocol;
    }

    private String getSearch() {
        return this.search;
    }

    public final void setSearch(String search) {
        this.search = search;
        return;
    }

    private Collection getProducts() {
        return this.products;
    }

    /**
     * A TreeSet keeps products in natural order, so they appear sorted in the query and must be
     * mutually comparable. The other sets are HashSets with no fixed order.
     */
    public final Collection createProducts() {
        this.products = new TreeSet();
        return this.products;
    }

    private Set getFavorites() {
        return this.favorites;
    }

    public final Set createFavorites() {
        this.favorites = new HashSet();
        return this.favorites;
    }

    private Set getHistory() {
        return this.history;
    }

    public final Set createHistory() {
        this.history = new HashSet();
        return this.history;
    }

    private Collection getTypes() {
        return this.types;
    }

    public final Collection createTypes() {
        this.types = new HashSet();
        return this.types;
    }

    private boolean isSkipDocuments() {
        return this.skipDocuments;
    }

    public final void setSkipDocuments(boolean skipDocuments) {
        this.skipDocuments = skipDocuments;
        return;
    }

    private boolean isSkipNextTerms() {
        return this.skipNextTerms;
    }

    public final void setSkipNextTerms(boolean skipNextTerms) {
        this.skipNextTerms = skipNextTerms;
        return;
    }

    private boolean isSearchSuggestion() {
        return this.searchSuggestion;
    }

    public final void setSearchSuggestion(boolean searchSuggestion) {
        this.searchSuggestion = searchSuggestion;
        return;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Every entry, the last one included, ends with ", ". Collections appear only once created
        // and the three switches only when true, while protocol and istitle always appear.
        builder.append(new StringBuilder().append("protocol=").append(this.protocol).toString()).append(SearchParams.LIST_SEPARATOR);
        if (this.search != null) {
            builder.append("search=").append(this.search).append(SearchParams.LIST_SEPARATOR);
        }

        builder.append(new StringBuilder().append("istitle=").append(this.isTitle).toString()).append(SearchParams.LIST_SEPARATOR);
        builder.append(SearchParams.formatCollection("favorites", this.favorites));
        builder.append(SearchParams.formatCollection("history", this.history));
        builder.append(SearchParams.formatCollection("products", this.products));
        builder.append(SearchParams.formatCollection("type", this.types));
        if (this.skipDocuments) {
            builder.append(new StringBuilder().append("skipdocuments=").append(this.skipDocuments).toString()).append(SearchParams.LIST_SEPARATOR);
        }

        if (this.skipNextTerms) {
            builder.append(new StringBuilder().append("skipnextterms=").append(this.skipNextTerms).toString()).append(SearchParams.LIST_SEPARATOR);
        }

        if (this.searchSuggestion) {
            builder.append(new StringBuilder().append("searchsuggestion=").append(this.searchSuggestion).toString()).append(SearchParams.LIST_SEPARATOR);
        }

        return builder.toString();
    }

    /**
     * Parts come in a fixed order: ver, search if set, title, products, favorites, history, the
     * three switches as true or false, then type. For example, search "tax law" with products {3,
     * 1} and nothing else set gives
     * ver=V2&search=tax+law&title=false&products=1+3&skipdocuments=false&skipnextterms=false&searchsuggestion=false.
     */
    public final String toQueryString() {
        StringBuilder builder = new StringBuilder();
        // String.valueOf on the enum gives its name, here V2.
        QueryBase.appendPart(builder, QueryBase.encodeParam("ver", String.valueOf(this.protocol), "="), "&");
        if (this.search != null) {
            QueryBase.appendPart(builder, QueryBase.encodeParam("search", this.search, "="), "&");
        }

        QueryBase.appendPart(builder, QueryBase.encodeParam("title", String.valueOf(this.isTitle), "="), "&");
        QueryBase.appendParamList(builder, "products", " ", "=", "&", this.products);
        QueryBase.appendParamList(builder, "favorites", " ", "=", "&", this.favorites);
        QueryBase.appendParamList(builder, "history", " ", "=", "&", this.history);
        QueryBase.appendPart(builder, QueryBase.encodeParam("skipdocuments", String.valueOf(this.skipDocuments), "="), "&");
        QueryBase.appendPart(builder, QueryBase.encodeParam("skipnextterms", String.valueOf(this.skipNextTerms), "="), "&");
        QueryBase.appendPart(builder, QueryBase.encodeParam("searchsuggestion", String.valueOf(this.searchSuggestion), "="), "&");
        QueryBase.appendParamList(builder, "type", " ", "=", "&", this.types);
        return builder.toString().trim();
    }

    /**
     * A null collection adds nothing, while an empty one still prints as name=[] followed by the
     * separator.
     */
    private static String formatCollection(String name, Collection values) {
        if (values != null) {
            return new StringBuilder().append(name).append("=").append(values).append(SearchParams.LIST_SEPARATOR).toString();
        } else {
            return "";
        }
    }

    /**
     * A null value adds nothing. Otherwise the value is encoded and joined like the other parts.
     */
    private static void appendParam(StringBuilder builder, String name, String value) {
        if (value != null) {
            QueryBase.appendPart(builder, QueryBase.encodeParam(name, value, "="), "&");
        }

        return;
    }
}
