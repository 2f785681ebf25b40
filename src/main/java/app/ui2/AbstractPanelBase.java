/*
 * Base for panels whose state changes follow one pattern: each final entry method takes a single
 * private lock and then calls a matching abstract on-hook that subclasses implement. Because every
 * hook runs inside the same monitor, two threads can never be inside hooks of one instance at once
 * through these entry points. Because the wrappers are final, subclasses cannot bypass the lock.
 * The monitor is reentrant, so a hook may call another entry method on the same thread without
 * deadlocking.
 */
package app.ui2;

import app.search2.BaseInternalFrame;
import app.view.DocumentLayout;
import base.DocElement;
import base.DocumentState;

import java.util.Vector;

public abstract class AbstractPanelBase extends BaseInternalFrame
{
    /**
     * A private monitor instead of synchronized methods, so code that locks the frame object
     * itself neither blocks nor is blocked by these wrappers.
     */
    private final Object lock = new Object();

    public final void setActive(boolean isActive)
    {
        synchronized (lock)
        {
            onActiveChanged(isActive);
        }
    }

    protected abstract void onActiveChanged(boolean isActive);

    public final void setSelectedState(boolean isSelected)
    {
        synchronized (lock)
        {
            onSelectedChanged(isSelected);
        }
    }

    protected abstract void onSelectedChanged(boolean isSelected);

    /**
     * Despite its name, refresh delegates to onRelease under the lock.
     */
    public final void refresh()
    {
        synchronized (lock)
        {
            onRelease();
        }
    }

    protected abstract void onRelease();

    public final void setItems(Vector selected)
    {
        synchronized (lock)
        {
            onItemsSet(selected);
        }
    }

    protected abstract void onItemsSet(Vector selected);

    public final void setColumns(Vector columns)
    {
        synchronized (lock)
        {
            onColumnsSet(columns);
        }
    }

    protected abstract void onColumnsSet(Vector columns);

    /**
     * Returns whatever layout onLookup yields for the element, computed while the lock is held.
     */
    protected final DocumentLayout lookup(DocElement element)
    {
        synchronized (lock)
        {
            return onLookup(element);
        }
    }

    protected abstract DocumentLayout onLookup(DocElement element);

    public final void reset()
    {
        synchronized (lock)
        {
            onReset();
        }
    }

    protected abstract void onReset();

    public final void setModel(DocumentState model)
    {
        synchronized (lock)
        {
            onModelSet(model);
        }
    }

    protected abstract void onModelSet(DocumentState model);

    public final void validateState()
    {
        synchronized (lock)
        {
            onValidate();
        }
    }

    protected abstract void onValidate();

    public final void commit()
    {
        synchronized (lock)
        {
            onCommit();
        }
    }

    protected abstract void onCommit();

    protected final void finish()
    {
        synchronized (lock)
        {
            onFinish();
        }
    }

    protected abstract void onFinish();

    public final void setEditable(boolean isEditable)
    {
        synchronized (lock)
        {
            onEditableChanged(isEditable);
        }
    }

    protected abstract void onEditableChanged(boolean isEditable);
}
