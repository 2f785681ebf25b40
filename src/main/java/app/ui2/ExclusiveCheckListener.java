/*
 * Keeps two tri-state check boxes apart: whenever the source box becomes selected or checked, the
 * linked box is set to neither. Exclusion runs one way per listener, so the other direction needs
 * a second listener with the boxes swapped.
 */
package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jComponents.TriStateCheckBox;

final class ExclusiveCheckListener implements ItemListener{
	
	private TriStateCheckBox checkBox;
	private TriStateCheckBox linkedBox;
	private SettingsFrame editor;
	
    ExclusiveCheckListener(SettingsFrame favoritesEditor, TriStateCheckBox source, TriStateCheckBox peer) {
        checkBox = source;
        linkedBox = peer;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        // Clearing the source box leaves the peer untouched, so both boxes may end up empty.
        if(checkBox.isSelected() || checkBox.isChecked()) { 
        	linkedBox.setSelected(false);
        	linkedBox.setChecked(false);
        }
    }

    
    
}
