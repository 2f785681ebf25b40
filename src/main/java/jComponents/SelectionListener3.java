package jComponents;

/**
 * Called once for each row removed through the close icon, with the removed element.
 */
public interface SelectionListener3 {
    void selected(Object selectedItem);
}
