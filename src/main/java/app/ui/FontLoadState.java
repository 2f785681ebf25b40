package app.ui;

/**
 * Az eppen betolteskor beallitott fontok es az eddig lathato betutipusok szinkronizalasahoz.
 */
public class FontLoadState {

    /** Betoltottseg jelzo. */
    private static boolean loaded = false;

    /**
     * @return boolean
     */
    private synchronized static boolean isLoaded() {
        return (loaded);
    }

    /**
     * Beallitjuk betoltottnek a fontokat.
     *
     * @param loaded boolean
     */
    public synchronized static void setLoaded(boolean loaded) {
        FontLoadState.loaded = true;
    }

    /**
     * Elinditja a fontok keresesét, ha meg nincsenek betoltve.
     */
    public static void startFontLoading() {
        if (!isLoaded()) {
            new FontScanner().start();
        }
    }

    /**
     * Var, amig a fontok betoltodnek.
     */
    public static synchronized void waitForFonts() {
        // The check and the wait hold the same class lock that the scanner takes to set the flag,
        // so the notify cannot slip in between them.
        if (!isLoaded()) {
            try {
                // wait needs the class monitor, which this static synchronized method already
                // holds.
                FontLoadState.class.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
