/*
 * Adds the step amount to loaded, then shows loaded/total in the subtitle label and advances the
 * right panel by the same amount. For example, loaded 3, total 10 and amount 2 show 5/10.
 */
package app.loader;

final class LoadProgressUpdate implements Runnable {

	private int amount;
	private ImageLoadProgress progress;

	LoadProgressUpdate(ImageLoadProgress progress, int amount) {
		this.progress = progress;
		this.amount = amount;
	}

	@Override
	public final void run() {
		progress.loaded += amount;
		if (progress.document != null) {
			if (progress.document.getSubtitleLabel() != null) {
				progress.document.getSubtitleLabel()
					.setText("Képek letöltése: " + progress.loaded + "/" +
						progress.total + " db");
			}
			if (progress.document.getRightPanel() != null) {
				progress.document.getRightPanel().advance(amount);
			}
		}
	}

}
