package app.drawing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A szerkesztő felület billentyűzetkezelését biztositó {@code KeyAdapter} implementáció.
 * 
 */
final class KeyHandler extends KeyAdapter {
	private FormEditorPanel owner;
	
	KeyHandler(FormEditorPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void keyPressed(KeyEvent ke) {
		// While the suggestion list is shown, the arrows move its highlight, and Enter applies an
		// item only if one is highlighted. Otherwise handling falls through.
		if (owner.suggestionScroll.isVisible()) {
			if (ke.getKeyCode() == KeyEvent.VK_DOWN || ke.getKeyCode() == KeyEvent.VK_UP) { // lefelé vagy felfelé mutató nyíl
				owner.suggestionList.dispatchEvent(ke); // lista kiemelés
				return;
			}
			else if (ke.getKeyCode() == KeyEvent.VK_ENTER && owner.suggestionList.getSelectedValue() != null) { // enter lista kiválasztás
				owner.applySelectedSuggestion();
				return;
			}
		}
		else if (ke.getKeyCode() == KeyEvent.VK_DOWN) { // lefelé mutató nyíl
			// Outside the list, Down also recomputes bounds and then continues to the dispatch
			// below.
			owner.updateBounds();
		}
		
		if (!owner.context.getFormatting().isInteractive() && ke.getKeyCode() == KeyEvent.VK_ENTER) { // nem kitöltési mód és enter
			// Enter moves forward; Shift+Enter moves backward.
			owner.moveSelection(!ke.isShiftDown());
		}
		else if (owner.editor.isEditing()) { // egyébként szövegszerkesztés
			Delay.pause(10);
			owner.editor.typeKey(ke); // karakter elhelyezés
		}
		else {
			// The flag stays set until keyReleased clears it, which happens only when not editing.
			owner.pressed = true;
			owner.handleKeyPress(ke);
		}
	}
	
	@Override
	public final void keyReleased(KeyEvent ke) {
		if (owner.editor.isEditing()) {
			Delay.pause(500);
			super.keyReleased(ke);
		}
		else {
			owner.pressed = false;
		}
	}
	
	@Override
	public final void keyTyped(KeyEvent ke) {
		// In non-interactive mode, newline characters are dropped because keyPressed already used
		// Enter for navigation. Control combinations never reach the editor.
		if (owner.context.getFormatting().isInteractive() || ke.getKeyChar() != '\n') { // kitöltési mód vagy nem soremelés
			if (!ke.isControlDown()) {
				owner.editor.typeKey(ke);
				owner.updateBounds();
			}
		}
	}
}
