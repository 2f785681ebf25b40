package app.search;

/**
 * Класс <code>SearchProtocol</code> описывает всевозможные версии протоколов
 * поиска.
 * 
 */
public enum SearchProtocol {

    /**
     * <code>V1</code> - Версия 1.
     */
    V1,
    /**
     * <code>V2</code> - Версия 2.
     */
    V2,

    /**
     * <code>V3</code> - версия 3.
     */
    V3,

    /**
     * <code>V4</code> - версия 4.
     */
    V4,

    /**
     * <code>V5</code> - версия 5.
     */
    V5,

    /**
     * <code>V6</code> - версия 6.
     */
    V6,

    /**
     * <code>V7</code> - версия 7.
     */
    V7,

    /**
     * <code>V8</code> - версия 8.
     */
    V8,

}
