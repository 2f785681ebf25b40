/*
 * Background worker for DecisionSearchWindow that turns the current year, number and issuer combo
 * selections into a ListQuery and fetches the matching records from the session's document store.
 * The selections and lock states are captured before the event thread resets the combos, then
 * restored after the reset, so the user's choices survive the rebuild. ComboUpdateThread reaches
 * the window through this object's owner field. On any exception the error is logged and the
 * window's waiting state is cleared; on success ComboUpdateThread clears it.
 */
package app.ui2;

import enter.AppStart;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import app.search.ListQuery;
import app.search2.SearchSettingsReader;
import app.util.AppUtils;

/**
 * Runs off the event thread. It applies the query to the combos, has the event thread rebuild the
 * number list, runs the query, then hands the result to the event thread.
 */
final class ComboLoaderThread extends Thread {

	/**
     * Segédosztály az egyes legördülő lista-mezők feltöltésére.
     */
	
    ComboLoaderThread(DecisionSearchWindow decisionSearchWindow) {
        owner = decisionSearchWindow;
    }

    @Override
    public final void run() {
        ListQuery query = new ListQuery();
        try {
            // The query parts are filled from the combos here, before the event thread resets them
            // below.
            DecisionSearchWindow.collectSelection(query.getYear(), owner.yearCombo);
            DecisionSearchWindow.collectSelection(query.getNum(), owner.numberCombo);
            DecisionSearchWindow.collectSelection(query.getIssuer(), owner.issuerCombo);
            Object yearSelection = owner.yearCombo.getSelectedItem();
            Object issuerSelection = owner.issuerCombo.getSelectedItem();
            Object numberSelection = owner.numberCombo.getSelectedItem();
            // A selection of the combined "PJD/BDT/KGD" entry is always restored with false,
            // whatever isSelectionLocked reports.
            boolean issuerEnabled = !"PJD/BDT/KGD".equals(issuerSelection) && owner.issuerCombo.isSelectionLocked();
            boolean yearEnabled = owner.yearCombo.isSelectionLocked();
            boolean numberEnabled = owner.numberCombo.isSelectionLocked();
            // The number items are copied on this thread so the lambda can re-add them after
            // resetCombos.
            int itemCount = owner.numberCombo.getItemCount();
            List<Object> items = new ArrayList(itemCount);
            
            for(int i = 0; i < itemCount; ++i) {
                items.add(owner.numberCombo.getItemAt(i));
            }
            
            // invokeAndWait blocks this worker until the rebuild finishes, so the fetch below sees
            // restored combos. It must not be called from the event thread, and it is called here
            // only from this worker.
            SwingUtilities.invokeAndWait(() -> {
                owner.resetCombos();

                for(Object item : items) {
                    // Every copied item except "Szám" is appended again, in its old order.
                    if(!"Szám".equals(item)) {
                        owner.numberCombo.addItem(item);
                    }
                }

                owner.issuerCombo.setSelection(issuerSelection, issuerEnabled);
                owner.yearCombo.setSelection(yearSelection, yearEnabled);
                owner.numberCombo.setSelection(numberSelection, numberEnabled);
            });
          
            // The fetch runs on this worker thread, so the event thread is not blocked while it
            // waits.
            SearchSettingsReader settings = AppStart.getSession().getDocumentStore().fetchRecords(query.toQueryString());
            // ComboUpdateThread is only used as a Runnable here, so its run executes on the event
            // thread and no new thread is started.
            SwingUtilities.invokeLater(new ComboUpdateThread(this, settings));
        } catch (Exception e) {
            AppUtils.logException(e);
            SwingUtilities.invokeLater(() -> owner.setWaiting(false));
        }
    }

    /**
     * Read by ComboUpdateThread to reach the window's combos.
     */
    final DecisionSearchWindow owner;
}
