package app.search;

/**
 * Класс <code>QueryParam</code> описывает базовую модель для всех
 * классов параметров запросов.
 * 
 */
public abstract class QueryParam {

    /**
     * key/value delimiter
     */
    private static String KEY_VALUE_SEPARATOR = "=";

    /**
     * delimetr between pairs
     */
    private static String FIELD_SEPARATOR = ":";

    /**
     * versions prefix
     */
    private static String VERSION_PREFIX = "v";

    /**
     * Перечисление типов запроса
     */
    protected LookupMode kind;

    /**
     * Ключ сортировки
     */
    protected Integer sortOrder = null;

    /**
     * Значение, отправляемое пользователем.
     */
    protected String text = null;

    /**
     * Имя параметра.
     */
    protected String name;

    /**
     * Значение, отображаемое для клиента.
     */
    protected String label = null;

    /**
     * Возвращает ключ сортировки.
     * 
     * @return Ключ сортировки
     */
    public final Integer getSortOrder() {
        // May return null: sortOrder starts as null, and the only setter is private.
        return sortOrder;
    }

    /**
     * Устанавливает ключ сортировки.
     * 
     * @param key
     *            Ключ сортировки
     */
    private void setSortOrder(final Integer key) {
        sortOrder = key;
    }

    /**
     * Возвращает значение, отправляемое пользователем.
     * 
     * @return Значение, отправляемое пользователем
     */
    public final String getText() {
        return text;
    }

    /**
     * Устанавливает значение, отправляемое пользователем.
     * 
     * @param data
     *            Значение, отправляемое пользователем
     */
    public final void setText(final String data) {
        text = data;
    }

    /**
     * Возвращает имя параметра.
     * 
     * @return Имя параметра
     */
    public final String getName() {
        return name;
    }

    /**
     * Устанавливает имя параметра.
     * 
     * @param data
     *            Имя параметра
     */
    public final void setName(final String data) {
        name = data;
    }

    /**
     * Возвращает значение, отображаемое для клиента.
     * 
     * @return Значение, отображаемое для клиента
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Устанавливает значение, отображаемое для клиента.
     * 
     * @param data
     *            Значение, отображаемое для клиента
     */
    public final void setLabel(final String data) {
        label = data;
    }

    /**
     * Возвращает тип запроса
     * 
     * @return тип запроса
     */
    public final LookupMode getKind() {
        return kind;
    }

    /**
     * Задаёт тип запроса
     * 
     * @param kind
     */
    public final void setKind(final LookupMode kind) {
        this.kind = kind;
    }

    /**
     * Сравнивает строки с учётом <code>null</code> ({@link String#compareTo(java.lang.String)}).
     * 
     * @param first
     *            Первый параметр
     * @param second
     *            Второй параметр
     * @return Результат сравнения. Возвращает 0, если оба параметра равны
     *         <code>null</code>, возвращает -1, если лишь первый параметр равен
     *         <code>null</code>, возвращает 1, если лишь второй параметр равен
     *         <code>null</code>.
     */
    public static int compareNullable(final String first, final String second) {
        // Null sorts before any string and two nulls count as equal, so sorting with this puts
        // null entries first.
        if (first == null && second == null) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        // For two non-null strings this returns String.compareTo's result, which need not be -1 or
        // 1. For example, "a" against "c" gives -2, so callers should test only the sign.
        return first.compareTo(second);
    }
}
