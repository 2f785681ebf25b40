/*
 * Builds a form frame in the background and then places it on the desktop. compute creates the
 * frame from a form id and a stream holder and keeps the message of any failure. done either
 * reports that message, or titles, sizes and shows the frame, adds a taskbar button, and then
 * either loads the editor or migrates data from an older source form. If the stream holder carries
 * a reader callback, done also schedules it on the event thread.
 */
package app.login;

import app.form.catalog.TemplateCatalog;
import app.form.catalog.TreeMerger;
import app.form.editor.FormFrame;
import app.license.UiResources;
import app.util.AppUtils;
import app.util.ProgressWorker;
import enter.AppStart;
import java.util.SortedSet;
import javax.swing.SwingUtilities;

final class FormOpenWorker extends ProgressWorker {

    private MainWindow session;

    private Integer formId;
    final StreamHolder source;
    private boolean copy;
    private String formTitle;
    /**
     * Message of the exception thrown in compute. It stays null when the frame was built.
     */
    private String error = null;
    private FormFrame form = null;
    /**
     * Older form whose data is copied into the new one. When this is null, the new form loads its
     * own data.
     */
    private FormFrame sourceForm;

    FormOpenWorker(MainWindow session, String showThrobber,
                   Integer formId, StreamHolder streamHolder, boolean newForm,
                   String formTitle, FormFrame sourceForm) {
        super(showThrobber);
        this.session = session;
        this.formId = formId;
        this.source = streamHolder;
        this.copy = newForm;
        this.formTitle = formTitle;
        this.sourceForm = sourceForm;
    }

    @Override
    protected final Void doInBackground() {
        return compute();
    }

    @Override
    protected final Void compute() {
        try {
            // Only the first form that is opened sets editor mode and makes the desktop the
            // template catalog's parent frame. Later opens find the parent already set and skip
            // this step.
            if (TemplateCatalog.getParentFrame() == null) {
                FormFrame.setEditorMode(true);
                TemplateCatalog.setParentFrame(session.desktop);
            }
            form = new FormFrame(formId, source, false, copy, this);
        } catch (Exception e) {
            error = e.getMessage();
            AppUtils.logException(e);
        }
        return null;
    }

    @Override
    protected final void done() {
        super.done();
        // The reader callback passes through two invokeLater hops (this one and
        // FormOpenDoneRunnable's), so it runs after done has returned. It is scheduled whether or
        // not the frame was built.
        if (source.getReader() != null) {
            SwingUtilities.invokeLater(new FormOpenDoneRunnable(this));
        }
        if (error == null) {
            if (this.formTitle != null) {
                // For a copy the title gets an "Új - " prefix; for example, a title of "ABC"
                // becomes "Új - ABC".
                form.setFormTitle((copy ? "Új - " : "") + this.formTitle);
            }
            // Hozzáadja az asztalhoz
            form.setBounds(app.search2.MainWindow.getDesktopBounds());
            app.search2.MainWindow.getDesktopPane().add(form);
            session.desktop.getTaskBar().addFrameButton(form.getTitle(), form);
            // Unless the project cascades documents, the form is fitted to the side panel after it
            // has been shown.
            form.show();
            // Belső nagyítás beállítása
            if (!AppStart.getSession().getSession().getProject()
                    .isCascadeDocuments()) form.fitToSidePanel();

            if( sourceForm == null ) {
                form.getEditor().load();
            }
            else {
                // The merger copies the source form's data into the new form and collects the page
                // numbers it could not fill.
                TreeMerger merger = new TreeMerger(sourceForm, form);
                merger.merge();
                SortedSet badPages = merger.getDirtyIndices();
                String message;

                // Failed pages produce a warning, in the fail colour, that lists them as joined
                // numbers. Otherwise a success note is shown in the OK colour.
                if (!badPages.isEmpty()) {
                    message =
                            "<html>" +
                                    "<body>" +
                                    "<p style='width: 500px;text-align:justify;' color=" + UiResources.getColorHex("obsoleteFormDataMigrateFail") +
                                    ">Figyelem!" +
                                    " Vannak adatok, amelyeket nem tudtunk átmásolni." +
                                    " Ezeket az elavult formanyomtatványban pirossal jelöltük a " + AppUtils.joinNumbers(badPages) + " oldalon.</p>" +
                                    "</body>" +
                                    "</html>";
                }
                else {
                    message = "<html>" +
                            "<body color=" + UiResources.getColorHex("obsoleteFormDataMigrateOK") +
                            ">" +
                            "Minden adat átmásolása sikeresen megtörtént." +
                            "</body>" +
                            "</html>";
                }
                AppUtils.showInfoMessage(form, message);
            }
        } else {
            // On failure, the stored exception message is shown over the desktop and no frame is
            // added.
            AppUtils.showInfoMessage(session.desktop,
                    "A formanyomtatvány megnyitása sikertelen!"
                            + "\n"
                            + "A hiba oka: "
                            + (error));
        }
    }

}
