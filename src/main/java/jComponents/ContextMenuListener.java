/*
 * Callback told the component index of the chosen context menu item, with separators counted.
 */
package jComponents;

import java.util.EventListener;

public interface ContextMenuListener extends EventListener {
    void itemSelected(int index);
}
