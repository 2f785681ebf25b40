package app.loader;

import jComponents.ProgressListener;
import jComponents.ProgressSupport;
import app.ui2.DocumentFrame;

/**
 * Reports the text download of a document on the frame's right panel. Each update goes through
 * ProgressSupport, on the event thread or right away; without a frame or panel nothing is shown.
 */
final class TextLoadProgress implements ProgressListener {

	private final DocumentFrame document;

	TextLoadProgress(DocumentLoader owner, DocumentFrame document) {
		this.document = document;
	}

	@Override
	public final void step() {
		stepBy(1);
	}

	@Override
	public final void stepBy(final int amount) {
		ProgressSupport.runOnEdtOrNow(new Runnable() {
			public void run() {
				if (document != null && document.getRightPanel() != null) {
					document.getRightPanel().advance(amount);
				}
			}
		});
	}

	@Override
	public final void setMaximum(final int max) {
		ProgressSupport.runOnEdtOrNow(new Runnable() {
			public void run() {
				if (document != null && document.getRightPanel() != null) {
					document.getRightPanel().setMaximum(max);
				}
			}
		});
	}

	@Override
	public final void reset() {
		ProgressSupport.runOnEdtOrNow(new Runnable() {
			public void run() {
				if (document != null && document.getRightPanel() != null) {
					document.getRightPanel().setValue(0);
				}
			}
		});
	}
}
