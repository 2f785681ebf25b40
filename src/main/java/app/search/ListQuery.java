/*
 * Gathers the inputs of one list search: must and must-not terms, an optional preset and id,
 * product and toggle-button sets, two mode flags, and the hit range and filter collections it
 * inherits. Callers fill it through setters and the create methods. They then render it either as
 * a readable key=value description with toString or as an HTTP query string with toQueryString.
 * Both renderings read the same fields in a fixed order, and copy and clone build a new query
 * through the default constructor.
 */
package app.search;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * Class collecting all the search inputs.
 * This class offers the ability to write itself as a HTTP query string.
 *
 */
public final class ListQuery extends ItemSets implements Cloneable {
    /**
     * Joins the key=value pairs in toString and formatList only; the query string joins its pairs
     * with '&' instead.
     */
    private static final String SEPARATOR = ", ";
    private static final byte FLAGS = 0;

    /**
     * Free-text must and must-not terms; null leaves the parameter out of both toString and
     * toQueryString.
     */
    private String mustTerms, mustNotTerms;
    /**
     * Optional id; null omits it from both renderings.
     */
    private Integer shortNameId;

    /**
     * Null until createProducts is called, directly or through copy, and a null set is left out of
     * both renderings' product entry in toString.
     */
    private Set products;
    /**
     * Sent as the ver parameter; no setter exists here, so it keeps the value the default
     * constructor gives it.
     */
    private QueryProtocol protocol;
    private SearchType preset;
    private Set toggleButtons;
    /**
     * Both mode flags are always written, as true or false, in toString and in toQueryString.
     */
    private boolean automaticSort = false;
    private boolean jumpFormMode = false;

    /**
     * Default constructor
     */
    public ListQuery() {
        // V6 is the version every new query reports; String.valueOf gives the enum name, so the
        // query string carries ver with the value V6.
        protocol = QueryProtocol.V6;
        preset = null;
    }

    /**
     * Creates a query for the given preset.
     *
     * @param typeIn
     */
    public ListQuery(SearchType typeIn) {
        // Runs the default constructor first, so protocol is already V6 before the preset is
        // stored.
        this();
        setPreset(typeIn);
        // Clears the inherited sortType after construction, whatever value it held before.
        sortType = null;
    }

    public final String getMustTerms() {
        return mustTerms;
    }

    public final void setMustTerms(final String mustTerms) {
        this.mustTerms = mustTerms;
    }

    public final String getMustNotTerms() {
        return mustNotTerms;
    }

    public final void setMustNotTerms(final String mustNotTerms) {
        this.mustNotTerms = mustNotTerms;
    }

    private Integer getShortNameId() {
        return shortNameId;
    }

    public final void setShortNameId(final Integer shortNameId) {
        this.shortNameId = shortNameId;
    }

    public final Set getProducts() {
        return products;
    }

    /**
     * Replaces any existing products set with a new empty TreeSet and returns that live set for
     * the caller to fill. Elements must be mutually comparable and duplicates collapse, so both
     * renderings list products in sorted order. Calling it again discards earlier entries.
     */
    public final Collection createProducts() {
        products = new TreeSet();
        return products;
    }

    private QueryProtocol getProtocol() {
        return protocol;
    }


    public final Set getToggleButtons() {
        return toggleButtons;
    }

    /**
     * Same contract as createProducts, for the toggle-button set.
     */
    public final Collection createToggleButtons() {
        toggleButtons = new TreeSet();
        return toggleButtons;
    }

    public final SearchType getPreset() {
        return preset;
    }

    public final void setPreset(final SearchType type) {
        preset = type;
    }

    private boolean isAutomaticSort() {
        return automaticSort;
    }

    public final void setAutomaticSort(final boolean automstic) {
        automaticSort = automstic;
    }

    private boolean isJumpFormMode() {
        return jumpFormMode;
    }

    public final void setJumpFormMode(final boolean jumpFormMode) {
        this.jumpFormMode = jumpFormMode;
    }

    /**
     * Formatting override.
     *
     * @return String extensive description of parameters
     */
    @Override
    public final String toString() {
        // Builds 'key=value, ' pairs in a fixed order: protocol, optional terms, hit range and
        // sublist, the non-null collections, optional preset and id, then sort type and the four
        // flags, with precedent last.
        final StringBuilder toStringBuilder = new StringBuilder();

        // A default query begins with 'protocol=V6, '.
        toStringBuilder.append("protocol=" + protocol)
                .append(SEPARATOR);
        if (mustNotTerms != null) {
            toStringBuilder.append("mustnot=").append(mustNotTerms)
                    .append(SEPARATOR);
        }
        // The hit range and sublist id are printed even when they are zero, unlike in the query
        // string.
        toStringBuilder.append("fromhits=" + fromHits).append(SEPARATOR);
        toStringBuilder.append("tohits=" + toHits).append(SEPARATOR);
        toStringBuilder.append("sublistid=" + subListId).append(SEPARATOR);
        if (mustTerms != null) {
            toStringBuilder.append("must=").append(mustTerms)
                    .append(SEPARATOR);
        }

        // formatList drops null collections, so only created ones appear, each through its own
        // toString; a products TreeSet holding a and b prints as 'products=[a, b], '.
        toStringBuilder.append(formatList("closedsublist", closedSublist));
        toStringBuilder.append(formatList("year", year));
        toStringBuilder.append(formatList("num", num));
        toStringBuilder.append(formatList("type", types));
        toStringBuilder.append(formatList("issuer", issuer));
        toStringBuilder.append(formatList("caseyear", caseYear));
        toStringBuilder.append(formatList("casenum", caseNum));
        toStringBuilder.append(formatList("caseissuer", caseIssuer));
        toStringBuilder.append(formatList("bdtyear", bdtYear));
        toStringBuilder.append(formatList("bdtnum", bdtNum));
        toStringBuilder.append(formatList("bdttype", bdtType));
        toStringBuilder.append(formatList("category", category));
        toStringBuilder.append(formatList("field", field));
        toStringBuilder.append(formatList("tagsym", tagSymbol));
        toStringBuilder.append(formatList("products", products));
        toStringBuilder.append(formatList("togglebutton", toggleButtons));
        toStringBuilder.append(formatList("college", college));


        if (preset != null) {
            toStringBuilder.append("preset").append("=")
                    .append(preset)
                    .append(SEPARATOR);
        }
        if (shortNameId != null) {
            toStringBuilder.append("shortnamejogadatid=")
                    .append(shortNameId)
                    .append(SEPARATOR);
        }

        // sorttype is printed even when null, as 'sorttype=null', whereas toQueryString omits it.
        toStringBuilder.append("sorttype").append("=")
                .append(sortType)
                .append(SEPARATOR);
        toStringBuilder.append("automaticsort").append("=")
                .append(automaticSort)
                .append(SEPARATOR);
        toStringBuilder.append("jumpformmode").append("=")
                .append(jumpFormMode)
                .append(SEPARATOR);
        toStringBuilder.append("onlyactual").append("=")
                .append(onlyActual).append(SEPARATOR);
        // Leaving out the separator after this last pair keeps the string from ending in ', '.
        toStringBuilder.append("precedent").append("=")
                .append(precedent);
        return toStringBuilder.toString();
    }

    /**
     * Returns the field name, '=', the collection's toString and the separator, or the empty
     * string for null. An empty collection still prints; an empty TreeSet gives 'year=[], '.
     */
    private static String formatList(final String field, final Collection list) {
        if (list != null) {
            return field + "=" + list + SEPARATOR;
        } else {
            return "";
        }
    }

    /**
     * Formats the query parameters as an HTTP query string.
     *
     * @return http query string.
     */
    public final String toQueryString() {

        // Parameters are appended in a fixed order, each pair added through appendSeparated with
        // '&'. The ver and fromhits pairs come first and the four boolean flags last.
        final StringBuilder buffer = new StringBuilder();


        appendSeparated(buffer,
                encodeParam("ver", String.valueOf(protocol), "="), "&");

        appendSeparated(buffer,
                encodeParam("fromhits", String.valueOf(fromHits), "="), "&");
        // hitsno is the width of the range and is sent only for a non-empty forward range. With
        // fromHits 20 and toHits 40 it sends hitsno 20. With toHits 0, or fromHits 40 and toHits
        // 20, nothing is sent and only fromhits remains.
        if (toHits != 0 && fromHits < toHits) {
            appendSeparated(buffer,
                    encodeParam("hitsno", String.valueOf(toHits - fromHits), "="), "&");
        }
        // A sublist id of 0 counts as unset and is not sent.
        if (subListId != 0) {
            appendSeparated(buffer,
                    encodeParam("sublist", String.valueOf(subListId), "="), "&");
        }

        if (mustTerms != null) {
            appendSeparated(buffer,
                    encodeParam("must", mustTerms, "="), "&");
        }
        // closedsublist is the only collection checked here, and null or empty sends nothing. The
        // collections below go to appendJoined as they are, with a single space passed as the join
        // argument.
        if (closedSublist != null && !closedSublist.isEmpty()) {
            appendJoined(buffer, "closedsublist", " ", "=", "&", closedSublist);
        }
        if (mustNotTerms != null) {
            appendSeparated(buffer,
                    encodeParam("mustnot", mustNotTerms, "="), "&");
        }

        appendJoined(buffer, "year", " ", "=", "&", year);
        appendJoined(buffer, "num", " ", "=", "&", num);
        appendJoined(buffer, "type", " ", "=", "&", types);
        appendJoined(buffer, "issuer", " ", "=", "&", issuer);

        appendJoined(buffer, "caseyear", " ", "=", "&", caseYear);
        appendJoined(buffer, "casenum", " ", "=", "&", caseNum);

        appendJoined(buffer, "bdtyear", " ", "=", "&", bdtYear);
        appendJoined(buffer, "bdtnum", " ", "=", "&", bdtNum);
        appendJoined(buffer, "bdttype", " ", "=", "&", bdtType);
        appendJoined(buffer, "category", " ", "=", "&", category);
        appendJoined(buffer, "field", " ", "=", "&", field);
        appendJoined(buffer, "tagsym", " ", "=", "&", tagSymbol);
        appendJoined(buffer, "products", " ", "=", "&", products);
        appendJoined(buffer, "togglebutton", " ", "=", "&", toggleButtons);
        appendJoined(buffer, "college", " ", "=", "&", college);

        // Omitted when shortNameId is null.
        if (shortNameId != null) {
            appendSeparated(buffer,
                    encodeParam("shortnamejaid", shortNameId.toString(), "="), "&");
        }

        // A null sortType, as a preset query starts with, sends none.
        if (sortType != null) {
            appendSeparated(buffer,
                    encodeParam("sorttype",
                            sortType.toString(),
                            "="),
                    "&");
        }


        if (preset != null) {
            appendSeparated(buffer,
                    encodeParam("preset", preset.toString(), "="), "&");
        }

        // The four flags are always sent as true or false, so the receiver gets explicit values
        // even for defaults.
        appendSeparated(buffer,
                encodeParam("automaticsort",
                        Boolean.toString(automaticSort),
                        "="),
                "&");

        appendSeparated(buffer,
                encodeParam("jumpformmode",
                        Boolean.toString(jumpFormMode),
                        "="),
                "&");
        appendSeparated(buffer,
                encodeParam("onlyactual",
                        Boolean.toString(onlyActual),
                        "="),
                "&");
        appendSeparated(buffer,
                encodeParam("precedent",
                        Boolean.toString(precedent),
                        "="),
                "&");

        // trim strips any leading or trailing whitespace from the assembled string.
        return buffer.toString().trim();
    }

    /**
     * Returns a copy of this search 
     * object.
     */
    public final ListQuery copy() {

        // The default constructor sets protocol to V6 and preset to null; the assignments below
        // overwrite the rest.
        final ListQuery copy = new ListQuery();
        copy.mustTerms = this.mustTerms;
        copy.mustNotTerms = this.mustNotTerms;
        copy.shortNameId = this.shortNameId;
        // Inherited values go through their setters, while this class's own fields are assigned
        // directly.
        copy.setSortType(this.sortType);
        copy.setFromHits(this.fromHits);
        copy.setToHits(this.toHits);
        copy.setSubListId(this.subListId);
        copy.setTotal(this.total);
        copy.setOffset(this.offset);
        copy.preset = this.preset;

        copy.jumpFormMode = this.jumpFormMode;
        copy.setOnlyActual(this.onlyActual);
        copy.setPrecedent(this.precedent);

        // Each non-null source collection has its elements added to the collection that the copy's
        // matching create method returns; null collections stay as the new copy starts.
        if (this.getClosedSublist() != null) {
            copy.createClosedSublist().addAll(this.getClosedSublist());
        }
        if (this.getNum() != null) {
            copy.createNum().addAll(this.getNum());
        }
        if (this.getYear() != null) {
            copy.createYear().addAll(this.getYear());
        }
        if (this.getType() != null) {
            copy.createType().addAll(this.getType());
        }
        if (this.getIssuer() != null) {
            copy.createIssuer().addAll(this.getIssuer());
        }
        if (this.getCaseYear() != null) {
            copy.createCaseYear().addAll(this.getCaseYear());
        }
        if (this.getCaseNum() != null) {
            copy.createCaseNum().addAll(this.getCaseNum());
        }
        if (this.getCaseIssuer() != null) {
            copy.createCaseIssuer().addAll(this.getCaseIssuer());
        }
        if (this.getBdtYear() != null) {
            copy.createBdtYear().addAll(this.getBdtYear());
        }
        if (this.getBdtNum() != null) {
            copy.createBdtNum().addAll(this.getBdtNum());
        }
        if (this.getBdtType() != null) {
            copy.createBdtType().addAll(this.getBdtType());
        }
        if (this.getCategory() != null) {
            copy.createCategory().addAll(this.getCategory());
        }
        // createProducts gives the copy its own new TreeSet, so later additions to one query's
        // products leave the other's unchanged; the elements themselves are shared.
        if (this.products != null) {
            copy.createProducts().addAll(this.products);
        }
        if (this.getField() != null) {
            copy.createField().addAll(this.getField());
        }
        if (this.getTagSymbol() != null) {
            copy.createTagSymbol().addAll(this.getTagSymbol());
        }
        if (this.toggleButtons != null) {
            copy.createToggleButtons().addAll(this.toggleButtons);
        }
        if (this.getCollege() != null) {
            copy.createCollege().addAll(this.getCollege());
        }
        return copy;
    }

    @Override
    public final Object clone() {
        // Delegates to copy instead of super.clone, so no CloneNotSupportedException can arise and
        // the result is built like any other copy.
        return copy();
    }
}
