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
    	owner.owner.commentField.setText("Válasszon kommentárt!");
    	owner.owner.commentField.setSelectionStart(0);
    	owner.owner.commentField.setSelectionEnd(0);
    }
}
