package app.xsd.formtest;

/**
 * Egy nyomtatványteszt hibája: a mező lapja (1-től), XML útvonala, kitöltött értéke és a teszt
 * üzenete.
 */
public final class FormFailure {

    private final int page;
    private final String path;
    private final String expectedText;
    private final String message;

    public FormFailure(int page, String path, String expectedText, String message) {
        this.page = page;
        this.path = path;
        this.expectedText = expectedText;
        this.message = message;
    }

    public final String getPath() {
        return path;
    }

    /** The value the field holds, which the written XML must contain at the path. */
    public final String getExpectedText() {
        return expectedText;
    }

    @Override
    public final String toString() {
        return page + ". oldal, " + path + " = '" + expectedText + "': " + message;
    }
}
