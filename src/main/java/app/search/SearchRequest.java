package app.search;

import app.RuleTable;
import base.DocumentRecord;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Класс <code>SearchRequest</code> описывает выходной документ поиска.
 * 
 * 
 */
public abstract class SearchRequest extends SearchSettings {

    /**
     * Start marker
     */
    private static char START_MARKER = '\u263a';

    /**
     * End marker
     */
    private static char END_MARKER = '\u263b';

    /**
     * These are protected and only private setters exist here, so subclasses assign the fields
     * directly.
     */
    protected int startIndex, endIndex;

    /**
     * название
     */
    protected String title;

    /**
     * авторы
     */
    protected String author;

    /**
     * источник
     */
    protected String source;

    /**
     * дата
     */
    protected String date;

    /**
     * суд
     */
    protected String court;

    /**
     * номер
     */
    protected String number;

    /**
     * Гриф и знак
     */
    protected String reference;

    /**
     * Результаты поиска.
     */
    private List results = null;

    /**
     * Фильтры
     */
    private List filterList = null;

    /**
     * Флаг, что запрос содержал отрицание
     */
    private boolean negationFound = false;

    /**
     * Флаг, что прозошла замена запроса
     */
    private boolean queryReplaced = false;

    /**
     * Признак наличия аннотации
     */
    private Boolean hasAbstract;

    /**
     * Признак наличия полного текста
     */
    private Boolean hasFullText;

    /**
     * Признак наличия PDF
     */
    private Boolean hasPdf;

    /**
     * Признак наличия выжимки
     */
    private Boolean hasSummary;

    /**
     * Признак наличия рисунков
     */
    private Boolean hasImages;

    /**
     * Признак наличия таблиц
     */
    private Boolean hasTables;

    /**
     * Признак наличия сносок
     */
    private Boolean hasFootnotes;

    /**
     * Признак наличия приложений
     */
    private Boolean hasAppendix;

    /**
     * Дополнительная информация о документе
     */
    private Map metadata;

    /**
     * Дополнительные теги в выдаче
     */
    private Map tags;

    /**
     * Атрибуты
     */
    private Map attributes;

    /**
     * Списки по типу фильтра
     */
    private Map extras;

    /**
     * Флаги
     */
    private Map flags;

    /**
     * Строки попаданий по идентификатору документа
     */
    private final Map hitMap = new Hashtable();

    /**
     * Список КС
     */
    private java.util.Collection subjects;

    /**
     * Список примечаний
     */
    private java.util.Collection notes = null;

    /**
     * список ключевых слов
     */
    private java.util.Collection keywords = null;

    /**
     * Цитаты
     */
    private java.util.Collection citations = null;

    /**
     * Конструктор по умолчанию.
     */
    public SearchRequest() {
        // results is non-null from construction on, so addResult, resultCount and hasNoResults
        // need no null check.
        results = new ArrayList();
    }

    /**
     * Конструктор.
     * 
     * @param initialCapacity
     *            initial capacity of the list of results.
     */
    private SearchRequest(final int initialCapacity) {
        results = new ArrayList(initialCapacity);
    }

    /**
     * Добавляет результат поиска.
     * 
     * @param res
     *            Результат поиска
     */
    public void addResult(final DocumentRecord res) {
        // Null and duplicate records are both accepted, and the list keeps insertion order.
        results.add(res);
    }

    /**
     * Возвращает порядковый индекс первого документа в выдаче.
     * 
     * @return индекс первого документа
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Устанавливает порядковый индекс первого документа в выдаче.
     * 
     * @param index
     *            индекс первого документа
     */
    private void setStartIndex(final int index) {
        startIndex = index;
    }

    /**
     * Возвращает порядковый индекс последнего документа в выдаче.
     * 
     * @return индекс последнего документа
     */
    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Устанавливает порядковый индекс последнего документа в выдаче.
     * 
     * @param index
     *            индекс последнего документа
     */
    private void setEndIndex(final int index) {
        endIndex = index;
    }

    /**
     * Возвращает количество результатов.
     * 
     * @return количество результатов
     */
    private int resultCount() {
        return results.size();
    }

    public boolean hasNoResults() {
        return results.isEmpty();
    }

    /**
     * Возвращает запрашиваемое наименование.
     * 
     * @return Запрашиваемое наименование
     */
    public String getTitle() {
        return title;
    }

    /**
     * Возвращает результат поиска с индексом.
     * 
     * @param i
     *            Индекс результата поиска
     * @return Результат поиска
     */
    private DocumentRecord getResult(final int i) {
        // Throws IndexOutOfBoundsException for any i outside 0 to resultCount() - 1.
        return (DocumentRecord) results.get(i);
    }

    /**
     * Возвращает авторов.
     * 
     * @return Авторы
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Устанавливает авторов.
     * 
     * @param data
     *            Авторы
     */
    private void setAuthor(final String data) {
        author = data;
    }

    /**
     * Возвращает источник публикации.
     * 
     * @return Источник публикации
     */
    private String getSource() {
        return source;
    }

    /**
     * Устанавливает источник публикации.
     * 
     * @param data
     *            Источник публикации
     */
    private void unquote(final String data) {
        source = data;
    }

    /**
     * Возвращает дату.
     * 
     * @return Дата
     */
    public String getDate() {
        return date;
    }

    /**
     * Устанавливает дату.
     * 
     * @param data
     *            Дата
     */
    private void setDate(final String data) {
        date = data;
    }

    /**
     * Возвращает identifier суда.
     * 
     * @return Identifier суда
     */
    private String getCourt() {
        return court;
    }

    /**
     * Устанавливает identifier суда
     * 
     * @param data
     *            Identifier суда
     */
    private void setCourt(final String data) {
        court = data;
    }

    /**
     * Возвращает номер.
     * 
     * @return Номер
     */
    public String getNumber() {
        return number;
    }

    /**
     * Устанавливает номер.
     * 
     * @param data
     *            Номер
     */
    private void setNumber(final String data) {
        number = data;
    }

    /**
     * Возвращает гриф и знак.
     * 
     * @return Гриф и знак
     */
    private String getReference() {
        return reference;
    }

    /**
     * Устанавливает гриф и знак.
     * 
     * @param data
     *            Гриф и знак
     */
    private void setReference(final String data) {
        reference = data;
    }

    /**
     * Возвращает результат поиска как вектор.
     * 
     * @return Результат поиска как вектор
     */
    public Vector getResultsVector() {
        // Returns a fresh Vector on each call. Adding to or removing from it does not change
        // results, but the records themselves are shared.
        return new Vector(results);
    }

    /**
     * Создаёт новый список фильтров
     * 
     * @return список фильтров
     */
    public List initFilterList() {
        // Replaces the previous list. getFilterList returns null until this has run.
        filterList = new ArrayList();
        return filterList;
    }

    /**
     * Возвращает список фильтров
     * 
     * @return список фильтров
     */
    public List getFilterList() {
        return filterList;
    }

    /**
     * Устанавливает флаг, что запрос содержал отрицание. Аргумент не
     * учитывается, флаг всегда включается.
     */
    public void markNegationFound(final boolean flag) {
        negationFound = true;
    }

    /**
     * Возвращает флаг, что запрос содержал отрицание
     * 
     * @return флаг
     */
    public boolean isNegationFound() {
        return negationFound;
    }

    /**
     * Устанавливает флаг, что прозошла замена запроса. Аргумент не
     * учитывается, флаг всегда включается.
     */
    public void markQueryReplaced(final boolean flag) {
        queryReplaced = true;
    }

    /**
     * Возвращает флаг, что прозошла замена запроса
     * 
     * @return флаг
     */
    public boolean isQueryReplaced() {
        return queryReplaced;
    }

    /**
     * Создаёт новую таблицу атрибутов
     * 
     * @return attributes
     */
    public Map initAttributes() {
        // Each call replaces the previous table. A Hashtable rejects null keys and values with
        // NullPointerException, so callers must never store null here. The same holds for extras,
        // flags, metadata and tags.
        attributes = new Hashtable();
        return attributes;
    }

    /**
     * Получает атрибуты
     * 
     * @return attributes
     */
    public Map getAttributes() {
        return attributes;
    }

    /**
     * Создаёт новую таблицу списков по типу фильтра
     * 
     * @return extras
     */
    public Map initExtras() {
        extras = new Hashtable();
        return extras;
    }

    /**
     * Получает списки по типу фильтра
     * 
     * @return extras
     */
    public Map getExtras() {
        return extras;
    }

    /**
     * Создаёт новую таблицу флагов
     * 
     * @return flags
     */
    public Map initFlags() {
        flags = new Hashtable();
        return flags;
    }

    /**
     * Получает флаги
     * 
     * @return flags
     */
    private Map getFlags() {
        return flags;
    }

    /**
     * Получает строки попаданий
     * 
     * @return hitMap
     */
    public Map getHitMap() {
        return hitMap;
    }

    /**
     * Получает список КС
     * 
     * @return subjects
     */
    public java.util.Collection getSubjects() {
        return subjects;
    }

    /**
     * Создаёт новый список КС
     * 
     */
    public java.util.Collection initSubjects() {
        // A HashSet drops duplicate entries, and the collection stays null until this is called.
        // notes, keywords and citations follow the same rule.
        subjects = new HashSet();
        return subjects;
    }

    /**
     * Создаёт новую таблицу дополнительной мета информации
     * 
     * @return the metadata
     */
    public Map initMetadata() {
        metadata = new Hashtable();
        return metadata;
    }

    /**
     * Получает дополнительную мета информацию
     * 
     * @return the metadata
     */
    public Map getMetadata() {
        return metadata;
    }

    /**
     * Создаёт новую таблицу дополнительных тегов в выдаче
     * 
     * @return the tags
     */
    public Map initTags() {
        tags = new Hashtable();
        return tags;
    }

    /**
     * Получает дополнительные теги в выдаче
     * 
     * @return the tags
     */
    public Map getTags() {
        return tags;
    }

    /**
     * Получает список примечаний
     * 
     * @return the notes
     */
    public java.util.Collection getNotes() {
        return notes;
    }

    /**
     * Создаёт новый список примечаний
     * 
     * @return the notes
     */
    public java.util.Collection initNotes() {
        notes = new HashSet();
        return notes;
    }

    /**
     * Получает список ключевых слов
     * 
     * @return keywords
     */
    public java.util.Collection getKeywords() {
        return keywords;
    }

    /**
     * Создаёт новый список ключевых слов
     * 
     * @return keywords
     */
    public java.util.Collection initKeywords() {
        keywords = new HashSet();
        return keywords;
    }

    /**
     * Получает цитаты
     * 
     * @return citations
     */
    public java.util.Collection getCitations() {
        return citations;
    }

    /**
     * Создаёт новый список цитат
     * 
     * @return citations
     */
    public java.util.Collection initCitations() {
        citations = new HashSet();
        return citations;
    }

    /**
     * Обрезает пробелы по краям значения
     * 
     * @param prop
     *            значение
     * @return обрезанное значение или null
     */
    @Override
    public String normalize(final String prop) {
        // Null passes through unchanged. Otherwise leading and trailing whitespace is removed, so
        // "  x " becomes "x" and a blank string becomes "".
        if (prop == null) {
            return null;
        }
        return prop.trim();
    }

    /**
     * Получает признак аннотации
     * 
     * @return the hasAbstract
     */
    public Boolean getHasAbstract() {
        // These Boolean flags have three states, and null means the flag was never set. Unboxing a
        // getter result without a null check can therefore throw NullPointerException.
        return hasAbstract;
    }

    /**
     * Устанавливает признак аннотации
     * 
     * @param hasAbstract
     *            the hasAbstract to set
     */
    public void setHasAbstract(final Boolean hasAbstract) {
        this.hasAbstract = hasAbstract;
    }

    /**
     * Получает признак полного текста
     * 
     * @return the hasFullText
     */
    public Boolean getHasFullText() {
        return hasFullText;
    }

    /**
     * Устанавливает признак полного текста
     * 
     * @param hasFullText
     *            the hasFullText to set
     */
    public void setHasFullText(final Boolean hasFullText) {
        this.hasFullText = hasFullText;
    }

    /**
     * Получает признак pdf
     * 
     * @return the hasPdf
     */
    public Boolean getHasPdf() {
        return hasPdf;
    }

    /**
     * Устанавливает признак pdf
     * 
     * @param hasPdf
     *            the hasPdf to set
     */
    public void setHasPdf(final Boolean hasPdf) {
        this.hasPdf = hasPdf;
    }

    /**
     * Получает признак выжимки
     * 
     * @return the hasSummary
     */
    public Boolean getHasSummary() {
        return hasSummary;
    }

    /**
     * Устанавливает признак выжимки
     * 
     * @param hasSummary
     *            the hasSummary to set
     */
    public void setHasSummary(final Boolean hasSummary) {
        this.hasSummary = hasSummary;
    }

    /**
     * Получает признак рисунков
     * 
     * @return the hasImages
     */
    public Boolean getHasImages() {
        return hasImages;
    }

    /**
     * Устанавливает признак рисунков
     * 
     * @param hasImages
     *            the hasImages to set
     */
    public void setHasImages(final Boolean hasImages) {
        this.hasImages = hasImages;
    }

    /**
     * Получает признак таблиц
     * 
     * @return the hasTables
     */
    public Boolean getHasTables() {
        return hasTables;
    }

    /**
     * Устанавливает признак таблиц
     * 
     * @param hasTables
     *            the hasTables to set
     */
    public void setHasTables(final Boolean hasTables) {
        this.hasTables = hasTables;
    }

    /**
     * Получает признак сносок
     * 
     * @return the hasFootnotes
     */
    public Boolean getHasFootnotes() {
        return hasFootnotes;
    }

    /**
     * Устанавливает признак сносок
     * 
     * @param hasFootnotes
     *            the hasFootnotes to set
     */
    public void setHasFootnotes(final Boolean hasFootnotes) {
        this.hasFootnotes = hasFootnotes;
    }

    /**
     * Устанавливает признак приложений
     * 
     * @param hasAppendix
     *            the hasAppendix to set
     */
    public void setHasAppendix(final Boolean hasAppendix) {
        this.hasAppendix = hasAppendix;
    }

    /**
     * Получает признак приложений
     * 
     * @return the hasAppendix
     */
    private Boolean getHasAppendix() {
        return hasAppendix;
    }

    /**
     * Проверяет, содержит ли types хотя бы один из кодов RuleTable
     */
    public boolean containsAnyByte() {
        // A null types counts as no match. The loop returns at the first code found.
        if (types != null) {
            for (final Byte b : RuleTable.primaryFlags) {
                if (types.contains(b)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Проверяет, входят ли все элементы types в коды RuleTable
     */
    public boolean containsAllBytes() {
        if (types != null) {
            // A null types gives false, but an empty one gives true, because containsAll with
            // an empty argument is always true.
            return Arrays.asList(RuleTable.primaryFlags).containsAll(types);
        }
        return false;
    }

    /**
     * Обработчик совпадения
     * 
     * @param code
     *            код
     * @param codePosition
     *            данные для кода
     */
    public abstract void onMatch(byte code, byte[] codePosition);

}
