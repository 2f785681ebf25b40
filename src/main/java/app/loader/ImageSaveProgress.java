/*
 * Has the same shape as ImageLoadProgress, with saved and total counters. Its calls go to
 * TableProgressTask, TableTotalTask and TableLabelClearTask through ProgressSupport.runOnEdtOrNow.
 */
package app.loader;

import jComponents.ProgressListener;
import jComponents.ProgressSupport;
import app.ui2.DocumentFrame;

final class ImageSaveProgress implements ProgressListener {

	int saved;
	int total;
	final DocumentFrame document;
	private DocumentLoader owner;

	ImageSaveProgress(DocumentLoader owner, DocumentFrame document) {
		this.document = document;
		saved = 0;
		total = 0;
	}

	@Override
	public final void step() {
		stepBy(1);
	}

	@Override
	public final void stepBy(int delta) {
		ProgressSupport.runOnEdtOrNow(new TableProgressTask(this, delta));
	}

	@Override
	public final void setMaximum(int max) {
		ProgressSupport.runOnEdtOrNow(new TableTotalTask(this, max));
	}

	@Override
	public final void reset() {
		ProgressSupport.runOnEdtOrNow(new TableLabelClearTask(this));
	}

}
