package app.search2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * One of the main window's shared document commands (find, select all, save, ...); it acts on
 * the active document frame at the time it runs. The event itself is ignored.
 */
final class DocumentAction extends AbstractAction {

    static final int FIND = 1;
    static final int SELECT_ALL = 2;
    static final int DESELECT = 3;
    static final int SAVE = 4;
    static final int PRINT = 5;

    private MainWindow owner;
    private int command;

    DocumentAction(MainWindow controller, int command) {
        this.owner = controller;
        this.command = command;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.performDocumentAction(command);
    }
}
