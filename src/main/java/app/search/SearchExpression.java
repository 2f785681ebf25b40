package app.search;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * Класс <code>SearchExpression</code> описывает выражение поиска.
 * 
 */
public final class SearchExpression implements Cloneable {

    /**
     * Искомая формулировка.
     */
    private String text;

    /**
     * Отрицание.
     */
    private boolean negated;

    /**
     * Режим поиска.
     */
    private SearchMode searchType = SearchMode.AUTOMATA;

    /**
     * Признак поиска всех терминов в одном абзаце
     */
    private boolean inParagraph = false;

    /**
     * Признак искания в текстовых полях
     */
    private boolean searchInText = true;

    /**
     * Признак искания в полях заголовка
     */
    private boolean searchInTitle = false;

    /**
     * Создает объект SearchExpression
     */
    public SearchExpression() {
    }

    /**
     * Создает объект SearchExpression
     * 
     * @param query
     *            ParsedQuery
     * @param searchType
     *            SearchMode
     * @param negated
     *            включаем ли отицание для данного запроса (не|)
     * @param inParagraph
     *            поиск всех терминов в одном абзаце
     * @param searchInText
     *            искать ли в тексте
     * @param searchInTitle
     *            искать ли в заголовке
     */
    public SearchExpression(final ParsedQuery query,
            final SearchMode searchType, final boolean negated,
            final boolean inParagraph, final boolean searchInText,
            final boolean searchInTitle) {
        // The text comes from the excluded side when negated and from the included side otherwise.
        // The term list below is chosen the same way.
        this(negated ? query.getExcludedText() : query.getIncludedText(),
                searchType, negated, inParagraph, searchInText, searchInTitle);
        final java.util.List mainTermList = negated ? query.getExcludedTerms()
                : query.getIncludedTerms();
        // Switches to PHRASE only when the requested mode is not AUTOMATA and the chosen side has
        // exactly one term that SearchQueryBase.isQuoted accepts. An AUTOMATA request is never
        // changed, and a null or longer list keeps the given mode.
        if (this.searchType != SearchMode.AUTOMATA && mainTermList != null
                && mainTermList.size() == 1
                && SearchQueryBase.isQuoted((String) mainTermList.get(0))) {
            this.searchType = SearchMode.PHRASE;
        }
    }

    /**
     * Создает объект SearchExpression
     * 
     * @param searchString
     *            искомая формулировка
     * @param searchType
     *            SearchMode
     * @param negated
     *            включаем ли отицание для данного запроса (не|)
     * @param inParagraph
     *            поиск всех терминов в одном абзаце
     * @param searchInText
     *            искать ли в тексте
     * @param searchInTitle
     *            искать ли в заголовке
     */
    public SearchExpression(final String searchString,
            final SearchMode searchType, final boolean negated,
            final boolean inParagraph, final boolean searchInText,
            final boolean searchInTitle) {
        this.text = searchString;
        this.searchType = searchType;
        this.negated = negated;
        this.inParagraph = inParagraph;
        this.searchInText = searchInText;
        this.searchInTitle = searchInTitle;
    }

    /**
     * Создает объект SearchExpression
     * 
     * @param str
     *            строка, содержащая свойства выражения для поиска через пробел
     * @throws UnsupportedEncodingException
     */
    public SearchExpression(final String str)
            throws UnsupportedEncodingException {
        // The reverse of encode(): it expects exactly six space-separated fields in encode's
        // order. Fewer fields throw ArrayIndexOutOfBoundsException, and a mode name not in
        // SearchMode throws IllegalArgumentException. Spaces in the text survive because encode
        // URL-encodes the text first.
        final String[] strings = str.split(" ");
        text = URLDecoder.decode(strings[0], "UTF-8");
        searchType = Enum.valueOf(SearchMode.class, (strings[1]));
        // Boolean.valueOf gives true only for "true", in any letter case. Any other value silently
        // reads as false.
        negated = Boolean.valueOf(strings[2]).booleanValue();
        inParagraph = Boolean.valueOf(strings[3]).booleanValue();
        searchInText = Boolean.valueOf(strings[4]).booleanValue();
        searchInTitle = Boolean.valueOf(strings[5]).booleanValue();
    }

    /**
     * Возвращает искомую формулировку.
     * 
     * @return Искомая формулировка
     */
    public String getText() {
        return text;
    }

    /**
     * Устанавливает искомую формулировку.
     * 
     * @param data
     *            Искомая формулировка
     */
    public void setText(final String data) {
        text = data;
    }

    /**
     * Флаг отрицания.
     * 
     * @return true, если нужно отрицание
     */
    public boolean isNegated() {
        return negated;
    }

    /**
     * Устанавливает флаг отрицания.
     * 
     * @param flag
     *            флаг
     */
    private void setNegated(final boolean flag) {
        negated = flag;
    }

    /**
     * Возвращает тип искомой формулировки.
     * 
     * @return Тип искомой формулировки
     */
    public SearchMode getSearchType() {
        return searchType;
    }

    /**
     * Устанавливает тип искомой формулировки.
     * 
     * @param data
     *            Тип искомой формулировки
     */
    private void setSearchType(final SearchMode data) {
        searchType = data;
    }

    /**
     * Признак поиска всех терминов в одном абзаце
     * 
     * @return inParagraph
     */
    public boolean isInParagraph() {
        return inParagraph;
    }

    /**
     * Устаавливает флаг inParagraph
     * 
     * @param inParagraph
     */
    private void setInParagraph(final boolean inParagraph) {
        this.inParagraph = inParagraph;
    }

    /**
     * Признак искания в текстовых полях
     * 
     * @return searchInText
     */
    public boolean isSearchInText() {
        return searchInText;
    }

    /**
     * Устанавливает флаг searchInText
     * 
     * @param searchInText
     */
    private void setSearchInText(final boolean searchInText) {
        this.searchInText = searchInText;
    }

    /**
     * Признак искания в полях заголовка
     * 
     * @return searchInTitle
     */
    public boolean isSearchInTitle() {
        return searchInTitle;
    }

    /**
     * Устанавливает флаг searchInTitle
     * 
     * @param searchInTitle
     */
    private void setSearchInTitle(final boolean searchInTitle) {
        this.searchInTitle = searchInTitle;
    }

    /**
     * Возвращает сериализованный представленный объекта <code>SearchExpression</code>
     * Разделитель пробел.
     * 
     * @return Сериализованный объект
     */
    public String encode() {
        // The text must be non-null, because URLEncoder.encode throws NullPointerException on
        // null. The catch path, which returns null, is not reached in practice since every
        // platform supports UTF-8.
        try {
            final StringBuilder str = new StringBuilder();
            str.append(URLEncoder.encode(text, "UTF-8"));
            str.append(" ");
            // The mode is written as its enum name, which is what Enum.valueOf in
            // SearchExpression(String) expects.
            str.append(searchType);
            str.append(" ");
            str.append(negated);
            str.append(" ");
            str.append(inParagraph);
            str.append(" ");
            str.append(searchInText);
            str.append(" ");
            str.append(searchInTitle);
            return str.toString();
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "SearchExpression [searchString=" + text + ", negationString="
                + negated + ", searchType=" + searchType + ", inParagraph="
                + inParagraph + ", searchInText=" + searchInText
                + ", searchInTitle=" + searchInTitle + "]";
    }

    /**
     * Создает копию запроса поиска.
     * 
     * @return самостоятельно созданый объект
     */
    public SearchExpression copy() {
        // The text is a String and the other fields are plain values, so the copy shares nothing
        // mutable with this object.
        return new SearchExpression(text, searchType, negated, inParagraph,
                searchInText, searchInTitle);
    }

    @Override
    public Object clone() {
        return copy();
    }

}
