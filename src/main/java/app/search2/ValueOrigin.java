package app.search2;

/** Where a value came from */
enum ValueOrigin
{
    /** The default value */
    DEFAULT,
    /** Set from a result */
    SET_BY_RESULT,
    /** The user set it */
    SET_BY_USER;

    /**
     * Returns true if the provided origin is DEFAULT or SET_BY_RESULT, and
     * false otherwise.
     */
    public static boolean isDefaultOrResult(ValueOrigin origin)
    {
        // SET_BY_USER is the only constant that gives false. A null origin also gives false.
        return origin == DEFAULT || origin == SET_BY_RESULT;
    }
}
