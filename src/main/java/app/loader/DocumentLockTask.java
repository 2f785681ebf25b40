/*
 * Marks the document frame busy. EmbedWorker publishes it before embedding, and EmbedFinishTask
 * clears the flag.
 */
package app.loader;

import app.ui2.DocumentFrame;
import app.util.Task;

final class DocumentLockTask implements Task {

	private EmbedWorker worker;
	private DocumentFrame document;

	DocumentLockTask(EmbedWorker worker, DocumentFrame document) {
		this.document = document;
	}

	@Override
	public final void perform() {
		document.setBusy(true);
	}

}
