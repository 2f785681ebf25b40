package app.util;

/**
 * Callback
 */
public interface CharPredicate {
    /**
     * Karakterenkent hivodik - {@link app.util.StringUtils#trimWhile}
     */
    public boolean matches();
}
