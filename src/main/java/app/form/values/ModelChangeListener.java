/*
 * Reacts to any property change, whatever the property name, by asking the dialog to update its
 * fill-all button.
 */
package app.form.values;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ModelChangeListener implements PropertyChangeListener {
    private ClientDataDialog frame;
    ModelChangeListener(ClientDataDialog f) {
        this.frame = f;
    }
    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        frame.updateFillAllButton();
    }
}
