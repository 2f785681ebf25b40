package app.util;

import enter.AppStart;

/**
 * Megnyitasi mod.
 */
public enum OpenMode {

    /**
     * Normal megnyitas.
     */
    NORMAL(null),
    /**
     * Kulon ablakban nyit meg.
     */
    NEW_WINDOW("Megnyit\u00e1s \u00faj ablakban"),
    /**
     * Kulon ablakban, hatterben nyit meg.
     */
    NEW_WINDOW_BACKGROUND("Megnyit\u00e1s \u00faj ablakban, h\u00e1tt\u00e9rben"),
    /**
     * Bongeszoben nyit meg.
     */
    WEB("Megnyit\u00e1s b\u00f6ng\u00e9sz\u0151ben"),
    /***
     * alternativ {@link #WEB} - for testing
     */
    WEB_TEST(null);

    /**
     * null for NORMAL and WEB_TEST.
     */
    private String label;

    private OpenMode(String label) {
        this.label = label;
    }

    /**
     * @return true {@link #NEW_WINDOW} es {@link #NEW_WINDOW_BACKGROUND} eseten
     */
    public final boolean isNewWindow() {
        return this == NEW_WINDOW || this == NEW_WINDOW_BACKGROUND;
    }

    public final boolean isBackground() {
        return this == NEW_WINDOW_BACKGROUND;
    }

    /**
     * @return true {@link #WEB} es {@link #WEB_TEST} eseten
     */
    public final boolean isWeb() {
        return this == WEB || this == WEB_TEST;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Only NORMAL is promoted to NEW_WINDOW. Every other mode, including WEB, is returned
     * unchanged.
     */
    public final OpenMode resolve(boolean newWindow) {
        if (this == NORMAL && newWindow) {
            return NEW_WINDOW;
        } else {
            return this;
        }
    }

    // -----------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////

    public static OpenMode fromFlags(boolean newWindow, boolean dontFocusByTransfer) {
        // The result is only ever NEW_WINDOW or NORMAL.
        if (newWindow) {
            return NEW_WINDOW;
        } else {
            return NORMAL;
        }
    }

    /**
     * A beallitasok alapjan adja a modot.
     */
    public static OpenMode fromSettings() {
        // Reads the current session config on every call. A background or web mode never results.
        if (AppStart.getSession().getSession().getProject().isOpenInNewWindow()) {
            return NEW_WINDOW;
        } else {
            return NORMAL;
        }
    }
}
