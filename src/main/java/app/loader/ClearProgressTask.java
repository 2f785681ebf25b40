/*
 * Clears the document's subtitle label for ImageLoadProgress.reset, skipping a missing document or
 * label.
 */
package app.loader;

final class ClearProgressTask implements Runnable {

	private ImageLoadProgress progress;

	ClearProgressTask(ImageLoadProgress progress) {
		this.progress = progress;
	}

	@Override
	public final void run() {
		if (progress.document != null && progress.document.getSubtitleLabel() != null) {
			progress.document.getSubtitleLabel().setText("");
		}
	}

}
