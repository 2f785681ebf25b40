package app.form.catalog;

/**
 * Listaelem külön megjelenített szöveggel és értékkel.
 */
public final class ComboItem {

    private final String label;
    private final Object value;

    public ComboItem(String label, Object value) {
        this.label = label;
        this.value = value;
    }

    public final Object getValue() {
        return value;
    }

    private boolean highlighted;

    /**
     * Kiemelt listaelem: a kinézetek legördülő listái kiemelő színnel rajzolják.
     */
    public ComboItem(String label, Object value, boolean highlighted) {
        this(label, value);
        this.highlighted = highlighted;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public String toString() {
        return label;
    }
}
