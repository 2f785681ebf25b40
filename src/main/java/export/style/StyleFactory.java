package export.style;

/**
 * create must return a new instance, because callers modify and store the result.
 */
public interface StyleFactory {
    /**
     * Létrehozza a megadott stílus másolatát, a factory által meghatározott
     * típusban.
     *
     * @param p_original TextStyle objektum, melyről a másolat készül.
     *
     * @return TextStyle
     */
    TextStyle create(TextStyle p_original);
}
