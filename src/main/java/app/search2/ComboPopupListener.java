/*
 * Remembers the filter combo's selection when its popup opens. When the popup closes, it opens the
 * selected abbreviation, but only if the choice changed.
 */
package app.search2;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class ComboPopupListener implements PopupMenuListener {

    private OfflineDocumentsWindow panel;
    ComboPopupListener(final OfflineDocumentsWindow panel) { this.panel = panel; }

    @Override public final void popupMenuWillBecomeVisible(final PopupMenuEvent e) { panel.selectedValue = panel.filterCombo.getSelectedItem(); }
    @Override public final void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
        // A null remembered value counts as a change, so the first pick made from an empty
        // selection still opens the abbreviation.
        if ( panel.selectedValue == null || !panel.selectedValue.equals( panel.filterCombo.getSelectedItem() ) ) panel.openSelectedAbbreviation();
    }
    @Override public final void popupMenuCanceled(final PopupMenuEvent e) { }
}
