package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * File chooser whose dialogs open at the size of the last one closed. That size is shared by all
 * instances and starts at 800 by 500.
 */
public final class FileChooser extends JFileChooser {

    /** Dimension object */
    static Dimension lastSize = new Dimension(800, 500);

    /**
     * FileChooser constructor.
     */
    public FileChooser() {
        super();
        restoreSize();
    }

    /**
     * FileChooser constructor.
     *
     * @param directory String
     */
    public FileChooser(String directory) {
        super(directory);
        restoreSize();
    }

    /**
     * FileChooser constructor.
     */
    public FileChooser(File directory) {
        super(directory);
        restoreSize();
    }

    /**
     * Applies the last remembered dialog size.
     */
    private void restoreSize() {
        setPreferredSize(lastSize);
    }

    /**
     * Creates the dialog and remembers its size when it closes.
     *
     * @param parent Component
     * @return JDialog
     */
    @Override
    protected final JDialog createDialog(Component parent) {
        // Every created dialog gets a size recorder, so the remembered size is updated each time a
        // dialog closes.
        JDialog dialog = super.createDialog(parent);
        dialog.addWindowListener(new DialogSizeRecorder(this));
        return dialog;
    }
}
