package app;

/**
 * Events exchanged with the form jars, transmitted by their names.
 */
public enum FormEvent {
    SET_COMMANDPROXY, FORM_CLOSED, FORM_CREATED, FORM_ACTIVATED,

    FORM_DEACTIVATED, FORM_ICONIFIED,

    CREATE_FORM,

    // fallback for unknown names
    GOT_UNKNOWN;

    /**
     * Matches the constant name case-sensitively; null or unknown names give GOT_UNKNOWN, never
     * null.
     */
    public static FormEvent forName(String aName) {
        for (FormEvent value : FormEvent.values()) {
            if (value.toString().equals(aName)) {
                return value;
            }
        }
        return GOT_UNKNOWN;
    }

}
