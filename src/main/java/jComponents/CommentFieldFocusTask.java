/*
 * Puts the prompt text back into the owner's comment editor and sets selection start and end to 0,
 * so the caret sits at the beginning with nothing selected.
 */
package jComponents;

/**
 * Visszaállítja a kommentármező alapszövegét, és törli a kijelölést
 */
final class CommentFieldFocusTask 
implements Runnable{
    private PopupMenuRefreshListener owner = null;
    CommentFieldFocusTask(PopupMenuRefreshListener owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
    	owner.owner.editorComponent.setText("Válasszon kommentárt!");
    	owner.owner.editorComponent.setSelectionStart(0);
    	owner.owner.editorComponent.setSelectionEnd(0);
    }
}
