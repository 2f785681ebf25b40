/*
 * Progress listener for image loading that forwards each call as a Runnable through
 * ProgressSupport.runOnEdtOrNow. Those tasks update loaded and total and show them in the
 * document's subtitle label and right panel.
 */
package app.loader;

import jComponents.ProgressListener;
import jComponents.ProgressSupport;
import app.ui2.DocumentFrame;

final class ImageLoadProgress implements ProgressListener {

	int loaded;
	int total;
	final DocumentFrame document;
	private DocumentLoader owner;

	ImageLoadProgress(DocumentLoader owner, DocumentFrame document) {
		this.document = document;
		loaded = 0;
		total = 0;
	}

	@Override
	public final void step() {
		stepBy(1);
	}

	@Override
	public final void stepBy(int amount) {
		ProgressSupport.runOnEdtOrNow(new LoadProgressUpdate(this, amount));
	}

	@Override
	public final void setMaximum(int max) {
		ProgressSupport.runOnEdtOrNow(new TotalProgressUpdate(this, max));
	}

	@Override
	public final void reset() {
		ProgressSupport.runOnEdtOrNow(new ClearProgressTask(this));
	}

}
