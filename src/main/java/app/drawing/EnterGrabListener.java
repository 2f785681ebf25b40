/*
 * When Enter is pressed, focus returns to the document canvas before the owner panel applies its
 * current choice; other keys are ignored.
 */
package app.drawing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterGrabListener extends KeyAdapter {
	private FormEditorPanel owner;
	
	EnterGrabListener(FormEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void keyPressed(KeyEvent ke) { // enter lenyomásakor
		if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.context.getFormatting().getCanvas().grabFocus();
			owner.applyChoice();
		}
	}
}
