package app.search2;

import java.awt.Point;

/**
 * Finishes a form pane load: a reload calls scrollToHref, otherwise the view moves to the top-left
 * and the hint is refreshed. Waiting is cleared in finally in every case.
 */
final class ViewLoadTask implements Runnable {
	private FormPane formPane;
	private boolean reload;
	ViewLoadTask(FormPane formPane, boolean reload) {
		this.formPane = formPane;
		this.reload = reload;
	}
	@Override
	public final void run() {
		try {
			if (reload)
				formPane.scrollToHref();
			else {
				if (formPane.owner.scrollPane != null)
					formPane.owner.scrollPane.getViewport().setViewPosition(new Point(0, 0));
				formPane.refreshHint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			formPane.owner.setWaiting(false);
		}
	}
}
