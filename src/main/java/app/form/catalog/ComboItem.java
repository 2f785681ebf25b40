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

    @Override
    public String toString() {
        return label;
    }
}
