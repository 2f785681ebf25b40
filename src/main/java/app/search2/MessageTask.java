/*
 * Shows its stored text as an information message on the owner frame through
 * AppUtils.showInfoMessage.
 */
package app.search2;

import app.util.AppUtils;

final class MessageTask implements Runnable {
	private String text;
	private AbstractSearchFrame owner;
	
	MessageTask(AbstractSearchFrame documentFrame, String text) {
		super();
		this.owner = documentFrame;
		this.text = text;
	}

	public final void run() {
		AppUtils.showInfoMessage(this.owner, this.text);
	}	
}
