package app.text;

/**
 * Shared texts of the form dialogs.
 */
public final class Texts {

    /** Title of the warning dialogs, as AppUtils' own warnings use it. */
    public static final String DIALOG_TITLE = "Figyelem";

    private Texts() {
    }
}
