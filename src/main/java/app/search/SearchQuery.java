package app.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Класс <code>SearchQuery</code> описывает входной документ поиска.
 * 
 * @see SearchQueryBase
 * @see SearchSettings
 * 
 */
public final class SearchQuery extends SearchSettings {

    /**
     * Разделитель параметров при выводе в строку {@link #toString()}.
     */
    private static final String PARAM_SEPARATOR = ", ";

    /**
     * Максимальная длина параметра.
     */
    private static final int MAX_PARAM_LENGTH = 1024;

    /**
     * Версия протокола.
     */
    private SearchProtocol protocol = SearchProtocol.V8;

    /**
     * Дерево запроса.
     */
    private SearchExpression expression;

    /**
     * Отрицание.
     */
    private SearchExpression negation;

    /**
     * Выражение поиска по заголовку.
     */
    private SearchExpression titleExpression;

    /**
     * Отрицание выражения поиска по заголовку.
     */
    private SearchExpression titleNegation;

    /**
     * Состояние критериев фильтрации.
     */
    private List filters = new ArrayList();

    /**
     * Флаг, выдавать первые из найденных абзацев
     */
    private boolean lineResults2;

    /**
     * Флаг объединения результатов поиска разных годов
     */
    private boolean mergeYears = true;

    /**
     * Флаг, что все слова в одном абзаце
     */
    private boolean allInOneParagraph = false;

    /**
     * Флаг, что все выражения в одном абзаце
     */
    private boolean allExpressionsInOneParagraph = false;

    /**
     * Флаг, что нужно пропускать служебные слова
     */
    private boolean needFilterDesignateWords = false;

    /**
     * Флаг, что нужно искать только точные совпадения
     */
    private boolean onlyExactMatches = false;

    /**
     * These sets stay null until the matching init method runs, so callers must null-check what
     * the getters return. toString leaves out any set that is still null.
     */
    private java.util.Set products, favorites, history, ids;

    /**
     * Флаги: только действующие документы, только судебная практика
     */
    private boolean onlyActual = false, precedent = false;

    /**
     * Идентификатор продукта по дереву
     */
    private Integer treeSearchProd;

    /**
     * CRC идентификатора продукта
     */
    private String treeSearchProdCrc;

    /**
     * Идентификатор узла по дереву
     */
    private Integer treeSearchNode;

    /**
     * Конструктор по умолчанию.
     */
    public SearchQuery() {
    }

    /**
     * Конструктор с заданной версией протокола.
     * 
     * @param ver
     *            Версия протокола
     */
    private SearchQuery(final SearchProtocol ver) {
        protocol = ver;
    }

    /**
     * Возвращает список продуктов.
     * 
     * @return Список продуктов
     */
    public Collection getProducts() {
        return products;
    }

    /**
     * Создаёт новый список продуктов.
     * 
     * @return Список продуктов
     */
    public Collection initProducts() {
        // Each call replaces the previous set and drops whatever it held. A TreeSet keeps products
        // sorted, so every element must be comparable with the others, and both toString and
        // toQueryString list them in that order.
        products = new TreeSet();
        return products;
    }

    /**
     * Возвращает список избранных.
     * 
     * @return Список избранных
     */
    public Set getFavorites() {
        return favorites;
    }

    public Set initFavorites() {
        // Replaces any earlier set. As a HashSet it drops duplicates and gives no fixed order in
        // the output.
        favorites = new HashSet();
        return favorites;
    }

    /**
     * Возвращает список идентификаторов истории.
     * 
     * @return Список идентификаторов истории
     */
    public Set getHistory() {
        return history;
    }

    public Set initHistory() {
        // Same replacement rule as initFavorites: a fresh HashSet on each call.
        history = new HashSet();
        return history;
    }

    /**
     * Возвращает список идентификаторов документов.
     * 
     * @return Список идентификаторов
     */
    public Collection getIds() {
        return ids;
    }

    public Collection initIds() {
        // A fresh HashSet on each call, so ids added before are lost.
        ids = new HashSet();
        return ids;
    }

    /**
     * Устаавливает версию протокола.
     * 
     * @param ver
     *            Версия протокола
     */
    public void setProtocol(final SearchProtocol ver) {
        // A null version is accepted here, but it then prints as "null" both in toString and in
        // the "ver" parameter.
        protocol = ver;
    }

    /**
     * Возвращает версию протокола.
     * 
     * @return Версия протокола
     */
    public SearchProtocol getProtocol() {
        return protocol;
    }

    /**
     * Проверяет флаг, выдавать первые из найденных абзацев.
     * 
     * @return Флаг
     */
    public boolean isLineResults() {
        return lineResults2;
    }

    /**
     * Устаавливает флаг, выдавать первые из найденных абзацев.
     * 
     * @param flag
     *            флаг
     */
    public void setLineResults2(final boolean flag) {
        lineResults2 = flag;
    }

    /**
     * Возвращает дерево запроса.
     * 
     * @return Дерево запроса
     */
    public SearchExpression getExpression() {
        return expression;
    }

    /**
     * Устанавливает дерево запроса.
     * 
     * @param expr
     *            Дерево запроса
     */
    public void setExpression(final SearchExpression expr) {
        expression = expr;
    }

    /**
     * Возвращает отрицание.
     * 
     * @return Отрицание
     */
    public SearchExpression getNegation() {
        return negation;
    }

    /**
     * Устанавливает отрицание.
     * 
     * @param negw
     *            Отрицание
     */
    public void setNegation(final SearchExpression negw) {
        negation = negw;
    }

    /**
     * Возвращает выражение поиска по заголовку.
     * 
     * @return Выражение поиска по заголовку
     */
    public SearchExpression getTitleExpression() {
        return titleExpression;
    }

    /**
     * Устанавливает выражение поиска по заголовку.
     * 
     * @param expr
     *            Выражение поиска по заголовку
     */
    public void setTitleExpression(final SearchExpression expr) {
        titleExpression = expr;
    }

    /**
     * Возвращает отрицание выражения поиска по заголовку.
     * 
     * @return Отрицание поиска по заголовку
     */
    public SearchExpression getTitleNegation() {
        return titleNegation;
    }

    /**
     * Устанавливает отрицание выражения поиска по заголовку.
     * 
     * @param negw
     *            Отрицание поиска по заголовку
     */
    public void setTitleNegation(final SearchExpression negw) {
        titleNegation = negw;
    }

    /**
     * Возвращает список фильтров.
     * 
     * @return Список фильтров
     */
    public List getFilters() {
        // Returns the live list, not a copy, and callers add filters through it. toQueryString and
        // copy cast every element to SearchExpression, so any other element fails there with a
        // ClassCastException.
        return filters;
    }

    /**
     * Возвращает флаг объединения результатов поиска разных годов
     * 
     * @return mergeYears
     */
    public boolean isMergeYears() {
        return mergeYears;
    }

    /**
     * Устанавливает флаг объединения результатов поиска разных годов.
     * 
     * @param mergeYears
     *            the mergeYears to set
     */
    public void setMergeYears(final boolean mergeYears) {
        this.mergeYears = mergeYears;
    }

    /**
     * Возвращает флаг, что все слова в одном абзаце
     * 
     * @return allInOneParagraph
     */
    public boolean isAllInOneParagraph() {
        return allInOneParagraph;
    }

    /**
     * Включает флаг, что все слова в одном абзаце
     * 
     * @param allInOneParagraph
     *            allInOneParagraph
     */
    public void setAllInOneParagraph(final boolean allInOneParagraph) {
        this.allInOneParagraph = allInOneParagraph;
    }

    /**
     * Возвращает флаг, что все переданные разделённые выражения будут в одном
     * абзаце
     * 
     * @return allExpressionsInOneParagraph
     */
    public boolean isAllExpressionsInOneParagraph() {
        return allExpressionsInOneParagraph;
    }

    /**
     * Включает флаг, что все переданные разделённые выражения будут в одном
     * абзаце
     * 
     * @param allExpressionsInOneParagraph
     *            allExpressionsInOneParagraph
     */
    public void setAllExpressionsInOneParagraph(
            final boolean allExpressionsInOneParagraph) {
        this.allExpressionsInOneParagraph = allExpressionsInOneParagraph;
    }

    /**
     * Возвращает флаг, что нужно пропускать служебные слова
     * 
     * @return needFilterDesignateWords
     */
    public boolean isNeedFilterDesignateWords() {
        return needFilterDesignateWords;
    }

    /**
     * Включает флаг, что нужно пропускать служебные слова
     * 
     * @param useFilterDesignateWords
     */
    public void setNeedFilterDesignateWords(
            final boolean useFilterDesignateWords) {
        this.needFilterDesignateWords = useFilterDesignateWords;
    }

    /**
     * Возвращает флаг, что нужно искать только точные совпадения
     * 
     * @return onlyExactMatches
     */
    public boolean isOnlyExactMatches() {
        return onlyExactMatches;
    }

    /**
     * Включает флаг, что нужно искать только точные совпадения
     * 
     * @param onlyExactMatches
     */
    public void setOnlyExactMatches(final boolean onlyExactMatches) {
        this.onlyExactMatches = onlyExactMatches;
    }

    /**
     * Возвращает идентификатор продукта по дереву
     * 
     * @return идентификатор продукта по дереву
     */
    public boolean isPrecedent() {
        return precedent;
    }

    public void setPrecedent(final boolean precedent) {
        this.precedent = precedent;
    }

    public Integer getTreeSearchProd() {
        return treeSearchProd;
    }

    /**
     * The tree product id as an int for storing; 0 when it is not set.
     */
    public int getTreeSearchProdId() {
        return treeSearchProd == null ? 0 : treeSearchProd.intValue();
    }

    /**
     * The tree node id as an int for storing; 0 when it is not set.
     */
    public int getTreeSearchNodeId() {
        return treeSearchNode == null ? 0 : treeSearchNode.intValue();
    }

    /**
     * Устанавливает идентификатор продукта по дереву
     * 
     * @param treeSearchProd
     */
    public void setTreeSearchProd(final Integer treeSearchProd) {
        this.treeSearchProd = treeSearchProd;
    }

    /**
     * Возвращает CRC идентификатора продукта
     * 
     * @return CRC идентификатора продукта
     */
    private String getTreeSearchProdCrc() {
        return treeSearchProdCrc;
    }

    /**
     * Устанавливает CRC идентификатора продукта
     * 
     * @param treeSearchProdCrc
     */
    public void setTreeSearchProdCrc(final String treeSearchProdCrc) {
        this.treeSearchProdCrc = treeSearchProdCrc;
    }

    /**
     * Возвращает идентификатор узла по дереву
     * 
     * @return идентификатор узла по дереву
     */
    private Integer getTreeSearchNode() {
        return treeSearchNode;
    }

    /**
     * Устанавливает идентификатор узла по дереву
     * 
     * @param treeSearchNode
     */
    public void setTreeSearchNode(final Integer treeSearchNode) {
        this.treeSearchNode = treeSearchNode;
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        // The keys here are display labels and do not all match the query-string keys. For
        // example, page prints as "fromhits" and rows as "tohits".
        buf.append("protocol=" + protocol).append(PARAM_SEPARATOR);
        buf.append("expression=" + expression).append(PARAM_SEPARATOR);
        buf.append("negation=" + negation).append(PARAM_SEPARATOR);
        buf.append("titleexpression=" + titleExpression)
                .append(PARAM_SEPARATOR);
        buf.append("titlenegation=" + titleNegation).append(PARAM_SEPARATOR);
        buf.append("filters=" + filters).append(PARAM_SEPARATOR);
        buf.append("rowsearch=" + active).append(PARAM_SEPARATOR);
        buf.append("fromhits=" + page).append(PARAM_SEPARATOR);
        buf.append("tohits=" + rows).append(PARAM_SEPARATOR);
        buf.append("sublistid=" + options).append(PARAM_SEPARATOR);
        buf.append("lineresults=" + lineResults2).append(PARAM_SEPARATOR);
        buf.append("hasnexttermsearch=" + getLineResults()).append(
                PARAM_SEPARATOR);
        buf.append("jumpsearchmode=" + getJumpSearchMode()).append(
                PARAM_SEPARATOR);
        // formatParam returns an empty string for a null collection, so an unset set disappears
        // from the output together with its separator.
        buf.append(formatParam("closedsublist", closedSublists));
        buf.append(formatParam("year", years));
        buf.append(formatParam("num", numbers));
        buf.append(formatParam("type", types));
        buf.append(formatParam("issuer", issuers));
        buf.append(formatParam("caseyear", caseYears));
        buf.append(formatParam("category", categories));
        buf.append(formatParam("field", legalFields));
        buf.append(formatParam("tagsym", tagSymbols));
        buf.append(formatParam("products", products));
        buf.append(formatParam("college", colleges));
        buf.append(formatParam("ids", ids));
        buf.append(formatParam("favorites", favorites));
        buf.append(formatParam("history", history));
        buf.append("sorttype").append("=").append(sortType).append(PARAM_SEPARATOR);
        buf.append("onlyactual").append("=").append(onlyActual).append(PARAM_SEPARATOR);
        buf.append("precedent").append("=").append(precedent).append(PARAM_SEPARATOR);
        buf.append("mergeyears").append("=").append(mergeYears).append(PARAM_SEPARATOR);
        buf.append("excludehcourt").append("=").append(strictMode).append(PARAM_SEPARATOR);
        buf.append("allInOneParagraph").append("=").append(allInOneParagraph)
                .append(PARAM_SEPARATOR);
        buf.append("allExpressionsInOneParagraph").append("=")
                .append(allExpressionsInOneParagraph).append(PARAM_SEPARATOR);
        buf.append("needFilterDesignateWords").append("=")
                .append(needFilterDesignateWords).append(PARAM_SEPARATOR);
        // No trailing separator here. The tree block below adds its own leading one, so the string
        // never ends with ", ".
        buf.append("onlyExactMatches").append("=").append(onlyExactMatches);
        // The three tree values are printed together, and only when the product id is set. The CRC
        // and node print as "null" if they are unset.
        if (treeSearchProd != null) {
            buf.append(PARAM_SEPARATOR);
            buf.append("treeSearchProd").append("=").append(treeSearchProd)
                    .append(PARAM_SEPARATOR);
            buf.append("treeSearchProdCRC").append("=")
                    .append(treeSearchProdCrc).append(PARAM_SEPARATOR);
            buf.append("treeSearchNode").append("=").append(treeSearchNode);
        }
        return buf.toString();
    }

    /**
     * Builds "caption=[a, b], " from the collection's toString. Null gives "", so the parameter is
     * skipped. Longer output is cut to MAX_PARAM_LENGTH characters and "...]" is added. For
     * example, a 3000-character "ids=[...]" becomes 1024 characters plus "...]" plus the
     * separator, 1030 in all.
     */
    private static String formatParam(final String caption, final Collection vals) {
        if (vals == null) {
            return "";
        }
        final StringBuilder buf = new StringBuilder(caption);
        buf.append("=").append(vals.toString());
        // The limit counts the caption and "=" as well, not only the values.
        if (buf.length() > MAX_PARAM_LENGTH) {
            buf.setLength(MAX_PARAM_LENGTH);
            buf.append("...]");
        }
        buf.append(PARAM_SEPARATOR);
        return buf.toString();
    }

    /**
     * Представляет запрос поиска строкой формата HTTP-запроса.
     * 
     * @return Сериализованный объект
     */
    public String toQueryString() {
        final StringBuilder body = new StringBuilder();
        // The version is sent as the enum name, for example "V8" by default.
        appendSeparated(body, encodeParam("ver", String.valueOf(protocol),
                "="), "&");
        if (expression != null) {
            appendSeparated(body, encodeParam("expression", expression
                    .encode(), "="), "&");
        }
        if (negation != null) {
            appendSeparated(body, encodeParam("negation", negation.encode(),
                    "="), "&");
        }
        if (titleExpression != null) {
            appendSeparated(body, encodeParam("titleexpression",
                    titleExpression.encode(), "="), "&");
        }
        if (titleNegation != null) {
            appendSeparated(body, encodeParam("titlenegation", titleNegation
                    .encode(), "="), "&");
        }
        // An empty filter list sends no filters parameter at all.
        if (!filters.isEmpty()) {
            try {
                final StringBuilder sb = new StringBuilder();
                String divider = "";
                for (Iterator iter = filters.iterator(); iter.hasNext();) {
                    sb.append(divider);
                    divider = " ";
                    final SearchExpression filter = (SearchExpression) iter
                            .next();
                    // encode() joins its own fields with spaces, so its output is URL-encoded
                    // again here. Its inner spaces become '+', which leaves the single space
                    // divider as the only boundary between filters.
                    sb.append(URLEncoder.encode(filter.encode(), "UTF-8"));
                }
                appendSeparated(body, encodeParam("filters", sb.toString(),
                        "="), "&");
            } catch (final UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch does not run
                // in practice. If it did, the filters parameter would be left out.
                e.printStackTrace();
            }
        }

        // fromhits and rowsearch are sent on every call, even when their values are zero.
        appendSeparated(body, encodeParam("fromhits", String.valueOf(page),
                "="), "&");
        appendSeparated(body, encodeParam("rowsearch", String.valueOf(active),
                "="), "&");
        appendSeparated(body, encodeParam("sublist", String.valueOf(options),
                "="), "&");
        appendSeparated(body, encodeParam("lineresults", String
                .valueOf(lineResults2), "="), "&");
        // hitsno is the count rows - page. It is sent only when rows is set and exceeds page, so
        // it is never zero or negative. For example, page 20 and rows 50 give hitsno=30, while
        // rows 0, or rows not above page, sends nothing.
        if (rows != 0 && page < rows) {
            appendSeparated(body, encodeParam("hitsno", String.valueOf(rows
                    - page), "="), "&");
        }

        // The order of these calls fixes the order of the parameters in the query string.
        appendJoined(body, "year", " ", "=", "&", years);
        appendJoined(body, "num", " ", "=", "&", numbers);
        appendJoined(body, "type", " ", "=", "&", types);
        appendJoined(body, "category", " ", "=", "&", categories);
        appendJoined(body, "issuer", " ", "=", "&", issuers);
        appendJoined(body, "caseyear", " ", "=", "&", caseYears);
        appendJoined(body, "field", " ", "=", "&", legalFields);
        appendJoined(body, "tagsym", " ", "=", "&", tagSymbols);
        appendJoined(body, "products", " ", "=", "&", products);
        appendJoined(body, "college", " ", "=", "&", colleges);
        appendJoined(body, "ids", " ", "=", "&", ids);
        appendJoined(body, "closedsublist", " ", "=", "&", closedSublists);

        // sortType must be non-null, because toString() is called on it directly.
        appendSeparated(body, encodeParam("sorttype", sortType.toString(),
                "="), "&");

        // nextterm and jumpsearchmode are sent only when true; when false the key is left out.
        // This differs from the boolean flags below, which are always sent.
        if (getLineResults()) {
            appendParam(body, "nextterm", String.valueOf(true));
        }
        if (getJumpSearchMode()) {
            appendParam(body, "jumpsearchmode", String.valueOf(true));
        }

        appendJoined(body, "favorites", " ", "=", "&", favorites);
        appendJoined(body, "history", " ", "=", "&", history);

        // These flags are always sent, as "true" or "false".
        appendSeparated(body, encodeParam("onlyactual", Boolean.toString(onlyActual),
                "="), "&");
        appendSeparated(body, encodeParam("precedent", Boolean.toString(precedent),
                "="), "&");
        appendSeparated(body, encodeParam("mergeyears", Boolean
                .toString(mergeYears), "="), "&");
        appendSeparated(body, encodeParam("excludehcourt", Boolean
                .toString(strictMode), "="), "&");
        appendSeparated(body, encodeParam("allInOneParagraph", Boolean
                .toString(allInOneParagraph), "="), "&");
        appendSeparated(body, encodeParam("allExpressionsInOneParagraph",
                Boolean.toString(allExpressionsInOneParagraph), "="), "&");
        appendSeparated(body, encodeParam("needFilterDesignateWords", Boolean
                .toString(needFilterDesignateWords), "="), "&");
        appendSeparated(body, encodeParam("onlyExactMatches", Boolean
                .toString(onlyExactMatches), "="), "&");
        // The tree parameters are sent only when the product id is set. treeSearchNode must then
        // be non-null too, because intValue() is called on it. The CRC alone is optional.
        if (treeSearchProd != null) {
            appendSeparated(body, encodeParam("treeSearchProd", Integer
                    .toString(treeSearchProd.intValue()), "="), "&");
            if (treeSearchProdCrc != null) {
                appendSeparated(body, encodeParam("treeSearchProdCRC",
                        treeSearchProdCrc, "="), "&");
            }
            appendSeparated(body, encodeParam("treeSearchNode", Integer
                    .toString(treeSearchNode.intValue()), "="), "&");
        }

        return body.toString().trim();
    }

    /**
     * Skips the parameter when the value is null, so no "name=null" appears.
     */
    private static void appendParam(final StringBuilder dest,
            final String name, final String value) {
        if (value != null) {
            appendSeparated(dest, encodeParam(name, value, "="), "&");
        }
    }

    /**
     * Copies every non-null inherited collection of this query into fresh collections of the
     * target. It also turns on includeRelated, exactMatch and strictMode in the target when they
     * are set here. Flags that are false here are left unchanged in the target, never switched
     * off. Returns true if anything was copied or set.
     */
    private boolean copyCollectionsInto(
            final SearchQueryBase query) {
        boolean result = false;
        if (this.getCaseYears() != null) {
            query.newCaseYears().addAll(getCaseYears());
            result = true;
        }
        if (this.getCategories() != null) {
            query.newCategories().addAll(getCategories());
            result = true;
        }
        if (this.getIssuers() != null) {
            query.newIssuers().addAll(getIssuers());
            result = true;
        }
        if (this.getLegalFields() != null) {
            query.newLegalFields().addAll(getLegalFields());
            result = true;
        }
        if (this.getNumbers() != null) {
            query.newNumbers().addAll(getNumbers());
            result = true;
        }
        if (this.getTagSymbols() != null) {
            query.newTagSymbols().addAll(getTagSymbols());
            result = true;
        }
        if (this.getTypes() != null) {
            query.newTypes().addAll(getTypes());
            result = true;
        }
        if (this.getYears() != null) {
            query.newYears().addAll(getYears());
            result = true;
        }
        if (this.getColleges() != null) {
            query.newColleges().addAll(getColleges());
            result = true;
        }
        if (this.isIncludeRelated()) {
            query.setIncludeRelated(true);
            result = true;
        }
        if (this.isExactMatch()) {
            query.setExactMatch(true);
            result = true;
        }
        if (this.isStrictMode()) {
            query.setStrictMode(true);
            result = true;
        }

        return result;
    }

    /**
     * Создает копию запроса поиска.
     * 
     * @return самостоятельно созданый объект
     */
    public SearchQuery copy() {
        // The copy shares no expression or filter objects with this query: each is rebuilt through
        // SearchExpression.copy. The collections are new sets that hold the same element objects.
        final SearchQuery me = new SearchQuery();
        if (expression != null) {
            me.expression = expression
                    .copy();
        }
        if (negation != null) {
            me.negation = negation
                    .copy();
        }
        if (titleExpression != null) {
            me.titleExpression = titleExpression
                    .copy();
        }
        if (titleNegation != null) {
            me.titleNegation = titleNegation
                    .copy();
        }
        for (final Iterator iter = filters.iterator(); iter.hasNext();) {
            final SearchExpression filter = (SearchExpression) iter.next();
            // Filters are copied one by one into the new query's own list, so changing one list
            // leaves the other alone.
            me.filters.add(filter.copy());
        }
        me.setPage(page);
        me.setRows(rows);
        me.setOptions(options);
        me.setActive(active);
        me.setTotal(total);
        me.setOffset(offset);
        me.lineResults2 = lineResults2;
        me.setSortType(sortType);
        me.setLineResults(getLineResults());
        me.setJumpSearchMode(getJumpSearchMode());
        me.mergeYears = mergeYears;
        me.onlyActual = onlyActual;
        me.precedent = precedent;
        me.setStrictMode(strictMode);
        me.allInOneParagraph = allInOneParagraph;
        me.allExpressionsInOneParagraph = allExpressionsInOneParagraph;
        me.needFilterDesignateWords = needFilterDesignateWords;
        me.onlyExactMatches = onlyExactMatches;
        me.treeSearchProd = treeSearchProd;
        me.treeSearchProdCrc = treeSearchProdCrc;
        me.treeSearchNode = treeSearchNode;
        // A set that is null here stays null in the copy rather than becoming empty.
        if (getClosedSublists() != null) {
            me.newClosedSublists().addAll(getClosedSublists());
        }
        if (products != null) {
            // initProducts makes a TreeSet, so the copy keeps products sorted.
            me.initProducts().addAll(products);
        }
        if (ids != null) {
            me.initIds().addAll(ids);
        }
        if (favorites != null) {
            me.initFavorites().addAll(favorites);
        }
        if (history != null) {
            me.initHistory().addAll(history);
        }
        // Runs last, after the fields above, and fills in the remaining inherited collections and
        // flags.
        copyCollectionsInto(me);
        return me;
    }

    /**
     * Создает копию запроса поиска.
     * 
     * @see Object#clone()
     * @return самостоятельно созданый объект
     */
    @Override
    public Object clone() {
        // Delegates to copy(), so Object.clone's field-by-field copy is never used and nested
        // expressions are not shared.
        return copy();
    }

}
