package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFileChooser;

import app.ui.FileChooser;
import app.util.AppUtils;
import enter.AppStart;

/**
 * Opens a saved template (.fsd, the format saveFile writes) into the editor.
 */
final class OpenButtonListener implements ActionListener {
    OpenButtonListener(CompareModel editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new FileChooser(AppStart.getSession().getSession().getLastDirectory());
        base.ExtensionFileFilter templateFilter = new base.ExtensionFileFilter();
        templateFilter.addExtension("fsd");
        templateFilter.setDescription("Iratmint\u00e1k");
        chooser.addChoosableFileFilter(templateFilter);
        chooser.setFileFilter(templateFilter);
        if (chooser.showOpenDialog(editor) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            InputStream in = new FileInputStream(file);
            try {
                editor.loadDocuments(CompareModel.readDocuments(in, false));
            } finally {
                in.close();
            }
            editor.setFilePath(file.getPath());
            editor.internalFrame.setTitle(file.getPath());
            if (file.getParent() != null) {
                AppStart.getSession().getSession().setLastDirectory(file.getParent());
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
            AppUtils.showError(editor, "A f\u00e1jl megnyit\u00e1sa nem siker\u00fclt.");
        }
    }

    private CompareModel editor;
}
