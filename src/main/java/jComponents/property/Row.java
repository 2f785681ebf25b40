package jComponents.property;

import javax.swing.Icon;

/**
 * Absztrakt táblázatsor. A teljes szélességű sorokat ({@code isFullWidth}) a {@link PropertyTable} maga rajzolja ki.
 */
public abstract class Row {
    private final String key;
    private final String label;
    /**
     * Hidden rows stay in the model. PropertyTable skips them in navigation, focusing and the
     * invalid and missing key lists.
     */
    private boolean hidden = false;
    private Icon icon = null;
    private String tooltip = null;

    /**
     * Létrehoz egy sort.
     *
     * @param key   a sor azonosítója
     * @param label a megjelenítendő címke
     */
    public Row(String key, String label) {
        // Key and label are stored as given without checks. focusProperty matches keys with equals
        // and stops at the first match, so duplicate keys reach only the earliest row.
        this.key = key;
        this.label = label;
    }

    /** @return a sor azonosító kulcsa */
    public final String getKey() {
        return this.key;
    }

    /**
     * @return a sor megjelenítési címkéje
     */
    public final String getLabel() {
        return this.label;
    }

    /**
     * @return {@code true}, ha a sor rejtett
     */
    public final boolean isHidden() {
        return this.hidden;
    }

    /**
     * Beállítja a sor rejtettségét.
     *
     * @param hidden rejtettség állapota
     */
    protected final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** @return a sorhoz társított opcionális {@link Icon}, vagy {@code null} */
    public final Icon getIcon() {
        return this.icon;
    }

    /**
     * Beállítja a sor ikonját.
     *
     * @param icon ikon
     */
    protected final void setIcon(Icon icon) {
        this.icon = icon;
    }

    /** @return a sor tooltip szövege, vagy {@code null} */
    public final String getTooltip() {
        return this.tooltip;
    }

    /**
     * Beállítja a sor tooltip szövegét.
     *
     * @param tooltip tooltip szöveg
     */
    protected final void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * @return {@code true}, ha a sor minden oszlopot lefed (nincs szétbontva)
     */
    public abstract boolean isFullWidth();
}
