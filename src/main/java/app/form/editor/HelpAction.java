/*
 * A Swing action that only calls the owner's showHelp; it sets no name or icon of its own.
 */
package app.form.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HelpAction extends AbstractAction {

    private FormEditorPanel owner;


    HelpAction(FormEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.showHelp();
    }

}
