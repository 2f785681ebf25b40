package app.text;

/**
 * A program uzenetablakainak kozos cimei es szovegei.
 */
public final class Strings {

    /**
     * A program neve, az uzenetablakok cime.
     */
    public static final String APP_TITLE = "Jogkódex";

    /**
     * Az uzenetablakok alapertelmezett cime.
     */
    public static final String DIALOG_TITLE = APP_TITLE;

    public static final String dialogTitle = DIALOG_TITLE;

    /**
     * A hibauzenetek ablakcime.
     */
    public static final String ERROR_TITLE = "Hiba";

    /**
     * Belepeskor, ha az elofizetes egyideju felhasznaloi kerete betelt.
     */
    public static final String userLimitExceededMessage =
            "Az előfizetéshez tartozó egyidejű felhasználók száma elérte a megengedett legnagyobb értéket.\n"
            + "A belépés visszautasítva. Kérjük, próbálja meg később.";

    /**
     * A tul regi Java futtatokornyezet uzenetenek eleje; utana a talalt verzio all.
     */
    public static final String javaVersionPrefix =
            "A program futtatásához legalább 1.5.0 verziójú Java szükséges.\nA telepített Java verziója: ";

    private Strings() {
    }
}
