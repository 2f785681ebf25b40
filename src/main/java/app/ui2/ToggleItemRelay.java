/*
 * Item listener that calls its SearchPanel's onToggle on every state change without inspecting the
 * event.
 */
package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ToggleItemRelay implements ItemListener
{
    private SearchPanel owner;

    ToggleItemRelay(SearchPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent event)
    {
        owner.onToggle();
    }
}
