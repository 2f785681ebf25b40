/*
 * Worker for FormPane.showPage: runs BusyOnTask on the event thread and waits for it, then passes
 * the stored string to the pane's setHtml.
 */
package app.search2;

import jComponents.ProgressSupport;

final class ContentLoadTask implements Runnable {
	private String text;
	final FormPane owner;
	
	ContentLoadTask(FormPane pane, String text) {
		super();
		this.owner = pane;
		this.text = text;
	}

	public final void run() {
		ProgressSupport.runOnEdtBlocking( new BusyOnTask(this) );
		
		owner.setHtml(text);
	}
}
