package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;

import app.util.AppUtils;

/**
 * Prints the editor's text with the system print dialog.
 */
final class PrintButtonListener implements ActionListener {
    PrintButtonListener(CompareModel editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            editor.textPane.print();
        } catch (PrinterException ex) {
            AppUtils.logException(ex);
        }
    }

    private CompareModel editor;
}
