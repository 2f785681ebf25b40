package app.ui;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Records the chooser size on both closing and closed, so either way of shutting the dialog
 * updates FileChooser.lastSize.
 */
final class DialogSizeRecorder extends WindowAdapter {

    /** FileChooser object */
    private FileChooser fileChooser = null;

    /**
     * Constructor.
     */
    DialogSizeRecorder(FileChooser fileChooser) {
        super();
        this.fileChooser = fileChooser;
    }

    /**
     * Remembers the chooser size.
     *
     * @param e WindowEvent
     */
    @Override
    public final void windowClosing(WindowEvent e) {
        // A copy is stored so that later changes to the chooser's size do not alter the remembered
        // one.
        FileChooser.lastSize = new Dimension(fileChooser.getSize());
    }

    /**
     * Remembers the chooser size.
     *
     * @param e WindowEvent
     */
    @Override
    public final void windowClosed(WindowEvent e) {
        FileChooser.lastSize = new Dimension(fileChooser.getSize());
    }
}
