/*
 * Closes out an operation on the owner frame. Controls are disabled first. For a skipped run with
 * an empty result list, both help icons then get new captions and the list shows its hint. Finally
 * the text is shown through AppUtils.showError.
 */
package app.search2;

import app.util.AppUtils;
import jComponents.PagedResultList;

import java.awt.Component;

final class FinishTask implements Runnable {
	private boolean isSkipped;
	private PagedResultList rt;
	private String text;
	private AbstractSearchFrame owner;
	
	FinishTask(AbstractSearchFrame documentFrame, boolean isSkipped, PagedResultList rt, String text) {
		super();
		this.owner = documentFrame;
		this.isSkipped = isSkipped;
		this.rt = rt;
		this.text = text;
	}

	public final void run() {
		this.owner.setControlsEnabled(false);
		
		// The help icon captions and the hint change only when skipped and rt.isEmpty() holds.
		if (this.isSkipped && rt.isEmpty()) {
			this.owner.leftHelpIcon.setText("Kihagyott: ");
			this.owner.rightHelpIcon.setText("Kizárt: ");
			
			rt.showHint();
		}
		
		AppUtils.showError((Component) this.owner, this.text);
	}
}
