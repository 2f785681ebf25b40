/*
 * Stores a new total, sets the label to show 0 of that total and sets the right panel's maximum.
 * loaded itself is not reset here.
 */
package app.loader;

final class TotalProgressUpdate implements Runnable {

	private int value;
	private ImageLoadProgress progress;

	TotalProgressUpdate(ImageLoadProgress progress, int value) {
		this.progress = progress;
		this.value = value;
	}

	@Override
	public final void run() {
		progress.total = value;
		if (progress.document != null) {
			if (progress.document.getSubtitleLabel() != null) {
				progress.document.getSubtitleLabel()
					.setText("Képek letöltése: 0/" + progress.total);
			}
			if (progress.document.getRightPanel() != null) {
				progress.document.getRightPanel().setMaximum(value);
			}
		}
	}

}
