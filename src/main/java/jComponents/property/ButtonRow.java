package jComponents.property;

import javax.swing.Icon;

/**
 * Gombszerű, teljes szélességű sor, érték nem tárolható benne.
 */
public final class ButtonRow extends Row {
    /**
     * Null only through the private constructor. PropertyTable leaves the icon cell out of the
     * painted band only when this is non-null.
     */
    private final CommitListener listener;

    /**
     * Létrehoz egy gombsort eseménykezelő nélkül.
     *
     * @param key a gomb kulcsa (egyedi azonosító)
     * @param label a gomb szövegcímkéje
     */
    private ButtonRow(String key, String label) {
        super(key, label);
        this.listener = null;
    }

    /**
     * Létrehoz egy gombsort eseménykezelővel.
     *
     * @param key a gomb kulcsa (egyedi azonosító)
     * @param label a gomb szövegcímkéje
     * @param listener az eseménykezelő
     */
    public ButtonRow(String key, String label, CommitListener listener) {
        super(key, label);
        this.listener = listener;
    }

    /**
     * Beállítja a sor rejtettségét.
     *
     * @param hidden a rejtettség állapota
     * @return a módosított példány (láncolható)
     */
    private ButtonRow withHidden(boolean hidden) {
        setHidden(hidden);
        return this;
    }

    /**
     * Beállítja a megjelenítendő ikont.
     *
     * @param icon a beállítandó ikon
     * @return a módosított példány (láncolható)
     */
    public final ButtonRow withIcon(Icon icon) {
        setIcon(icon);
        return this;
    }

    /**
     * Beállítja a gomb tooltip szövegét.
     *
     * @param tooltip a tooltip szöveg
     * @return a módosított példány (láncolható)
     */
    public final ButtonRow withTooltip(String tooltip) {
        setTooltip(tooltip);
        return this;
    }

    public final CommitListener getListener() {
        return listener;
    }

    @Override
    public final boolean isFullWidth() {
        return true;
    }
}
