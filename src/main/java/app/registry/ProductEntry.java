/*
 * Holds one product's id, name and timestamp with a selected flag. readProductInfo sets the flag
 * from the registration state, and saveTreeFile writes only the selected entries.
 */
package app.registry;

public final class ProductEntry {

    private Short productId;
    private Long timestamp;
    private String name;
    private boolean selected = false;

    public ProductEntry() { }

    public ProductEntry(Short pid, String name, Long ts, boolean selected) {
        this.productId = pid;
        this.name = name;
        this.timestamp = ts;
        this.selected = selected;
    }

    public final Short getProductId() { return productId; }
    public final Long getTimestamp() { return timestamp; }
    public final String getName() { return name; }
    public final void setSelected(boolean selected) { this.selected = selected; }
    public final boolean isSelected() { return selected; }
}
