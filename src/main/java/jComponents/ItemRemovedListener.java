/*
 * Told which element a SelectableList removed after its close icon was clicked.
 */
package jComponents;

public interface ItemRemovedListener {
    void itemRemoved(Object removedItem);
}
