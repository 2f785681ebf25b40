package app.form.editor;

import app.form.model.PaperSize;
import app.form.model.XmlDocument;
import app.login.StreamHolder;
import app.search2.BaseInternalFrame;
import app.util.AppUtils;
import utils.form.io.LegalRepresentativeLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import javax.swing.JFileChooser;
import javax.swing.WindowConstants;

/**
 * The form window: an internal frame holding the form panel of one document. Its constructors
 * open a new blank form, a saved form chosen by the user, or a form read from a stream.
 */
public final class FormFrame extends BaseInternalFrame {

    /** Set once the forms run on the main window's desktop (FormOpenWorker). */
    private static boolean editorMode = false;

    private final XmlDocument document = new XmlDocument();
    private final FormEditorPanel editor;
    private String formTitle = "Formanyomtatvány";

    /**
     * A new blank form of the given paper size, for designing.
     */
    public FormFrame(PaperSize template, String category, String name, String description) {
        super(true);
        document.setPaperSize(template != null ? template : (PaperSize) PaperSize.getPredefined().get(0));
        editor = new FormEditorPanel(this, document, true);
        editor.setCode(category);
        init();
        if (name != null && name.length() > 0) {
            formTitle = name;
        }
        setToolTipText(description);
        editor.update();
        updateTitle();
    }

    /**
     * A saved form chosen by the user: loadFromFile opens it for designing, otherwise for filling
     * in. Cancelling the choice throws, so no empty window is made.
     */
    public FormFrame(boolean loadFromFile) throws Exception {
        super(true);
        document.setPaperSize((PaperSize) PaperSize.getPredefined().get(0));
        editor = new FormEditorPanel(this, document, loadFromFile);
        init();
        if (!editor.getCanvas().loadForm(false)) {
            throw new Exception("Nincs kiválasztott formanyomtatvány.");
        }
        updateTitle();
    }

    /**
     * A saved (deflated) form file opened for filling in, as the form menu's fill item opens the
     * file chosen; a file that can't be read throws, so no empty window is made.
     */
    public FormFrame(File file) throws Exception {
        super(true);
        document.setPaperSize((PaperSize) PaperSize.getPredefined().get(0));
        editor = new FormEditorPanel(this, document, false);
        init();
        read(new FileInputStream(file));
        editor.setFilePath(file.getPath());
        editor.fireLoaded();
    }

    /**
     * A form read from the document server's stream, opened for filling in; a copy forgets its file.
     */
    public FormFrame(Integer formId, StreamHolder source, boolean unused, boolean copy, Object worker) throws Exception {
        super(true);
        document.setPaperSize((PaperSize) PaperSize.getPredefined().get(0));
        editor = new FormEditorPanel(this, document, false);
        init();
        InputStream in = source.getStream();
        if (in == null) {
            throw new Exception("A formanyomtatvány (" + formId + ") nem olvasható.");
        }
        // the holder gives its connection back once the form is read
        try {
            read(in);
        } finally {
            source.closeStream();
        }
        if (copy) {
            editor.setFilePath(null);
        }
        updateTitle();
    }

    private void init() {
        setContentPane(editor);
        setResizable(true);
        setMaximizable(true);
        setIconifiable(true);
        setClosable(true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addInternalFrameListener(new javax.swing.event.InternalFrameAdapter() {
            public void internalFrameClosing(javax.swing.event.InternalFrameEvent e) {
                editor.close();
            }
        });
        addFocusListener(new ActivateFocusListener(editor));
        setSize(900, 700);
    }

    /**
     * Esc closes as the title bar's close does: a changed form asks to save first.
     */
    @Override
    public void closeFrame() {
        doDefaultCloseAction();
    }

    public static void setEditorMode(boolean mode) {
        editorMode = mode;
    }

    public final FormEditorPanel getEditor() {
        return editor;
    }

    public final void setFormTitle(String title) {
        this.formTitle = title;
        updateTitle();
    }

    /**
     * The title shows the form's name or file, and a star while it has unsaved changes.
     */
    final void updateTitle() {
        String file = editor == null ? null : editor.getFilePath();
        String name = file != null ? new File(file).getName() : formTitle;
        setTitle(name + (editor != null && editor.isModified() ? " *" : ""));
    }

    /**
     * Reads a saved (deflated) form file into this window.
     */
    final void loadFile(File file) {
        try {
            read(new FileInputStream(file));
            editor.setFilePath(file.getPath());
            editor.fireLoaded();
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.showError(editor, "A " + file.getPath() + " olvasása közben hiba történt.\n" + e.getMessage());
        }
    }

    private void read(InputStream in) throws Exception {
        DataInputStream dis = new DataInputStream(new InflaterInputStream(in));
        try {
            editor.getCanvas().readForm(dis, (byte) 0, null);
            LegalRepresentativeLoader.storeRepresentatives(editor.getCanvas().getNodes());
            editor.update();
        } finally {
            dis.close();
        }
    }
}
