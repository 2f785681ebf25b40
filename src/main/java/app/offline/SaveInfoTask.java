/*
 * Runs saveInfoRecords on the offline executor over its own HashSet copy of the records. The
 * caller's collection stays unchanged, and equal records merge. The end log counts only the
 * records that passed the version filter.
 */
package app.offline;

import app.util.AppUtils;

import base.DocumentRecord;

import java.util.Collection;
import java.util.HashSet;

final class SaveInfoTask implements Runnable {

    private Collection<DocumentRecord> docs;

    public SaveInfoTask(Collection<DocumentRecord> docs) {
        this.docs = new HashSet<DocumentRecord>(docs);
    }

    @Override
    public final void run() {
        AppUtils.logInfo("Start save document info records, quantity: " + docs.size());
        DocumentInfo.saveInfoRecords(docs);
        AppUtils.logInfo("End save document info records, quantity: " + docs.size());
    }
}
