/*
 * Holds the listener that openJar loaded, so callers can ask it for forms by class name.
 */
package app;

import java.beans.PropertyChangeListener;

public final class FormHandle {
    private PropertyChangeListener listener;

    public FormHandle(PropertyChangeListener listener) {
        this.listener = listener;
    }

    public final boolean createForm(final String xClass) {
        return FormEventHandler.sendCreateForm(this.listener, xClass);
    }
}
