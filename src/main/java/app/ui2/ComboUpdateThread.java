/*
 * Event-thread step, queued by ComboLoaderThread, that refills the year, number and issuer combos
 * from the fetched SearchSettingsReader. When exactly one returned record has a positive document
 * key, that decision is shown. The finally block always clears the owner's waiting state, even if
 * filling the combos throws.
 */
package app.ui2;

import java.util.Vector;

import app.search2.SearchSettingsReader;
import base.DocumentRecord;

final class ComboUpdateThread extends Thread {

	private SearchSettingsReader result;

	ComboUpdateThread(ComboLoaderThread comboLoaderThread, SearchSettingsReader searchSettingsReader) {
        loader = comboLoaderThread;
        result = searchSettingsReader;
    }

    @Override
    public final void run() {
        try {
            loader.owner.fillCombo(loader.owner.yearCombo, result.getYear());
            loader.owner.fillCombo(loader.owner.numberCombo, result.getNum());
            loader.owner.fillCombo(loader.owner.issuerCombo, result.getIssuer());
            // Example: a number combo holding a single entry is disabled, while two or more
            // entries enable it.
            loader.owner.numberCombo.setEnabled(loader.owner.numberCombo.getItemCount() > 1);
            Vector results = result.toVector();
            Vector<DocumentRecord> documentSet = new Vector();
            if(results != null) {
                for(DocumentRecord dr : (Vector<DocumentRecord>) results) {
                    // Records with a key of 0 or below are skipped, so they neither count toward
                    // the single match nor get shown.
                    if(dr.getDocumentKey() > 0) {
                        documentSet.add(dr);
                    }
                }
                if(documentSet.size() == 1) {
                    loader.owner.showDecision(documentSet.firstElement());
                }
                documentSet.clear();
                results.clear();
            }
        } finally {
            loader.owner.setWaiting(false);
        }
    }

    private final ComboLoaderThread loader;
}
