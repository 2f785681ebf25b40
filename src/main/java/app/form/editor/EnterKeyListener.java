/*
 * Calls the owner's selectSection when Enter is pressed in the component it listens to; every
 * other key is left alone.
 */
package app.form.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener extends KeyAdapter {

    private FormEditorPanel owner;


    EnterKeyListener(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            owner.selectSection();
        }
    }

}
