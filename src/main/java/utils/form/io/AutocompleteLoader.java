/*
 * Runs on a low-priority background thread that reads each recently used form file and passes its
 * parsed fields to FormEditorPanel.storeValues for autocomplete. One FormFileReader and one
 * XmlDocument are reused for every file. The project's show-templates flag works as a run-once
 * guard. run exits at once when the flag is already set, and sets it after the loop, then
 * re-applies the project to the session.
 */
package utils.form.io;

import enter.AppStart;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.zip.InflaterInputStream;

import app.AppUtil;
import app.config.FavoriteItem;
import app.drawing.FormEditorPanel;
import app.form.model.XmlDocument;
import app.view.ImageSet;

/**
 * Populates autocomplete fields from the forms saved by the user.
 */
public final class AutocompleteLoader extends Thread {

	public AutocompleteLoader() {
		super("SavedFormAutocompleteLoader");
		setPriority(Thread.MIN_PRIORITY);
	}

	/**
	 * Reads every favorite, whatever its extension, and passes its fields to
	 * FormEditorPanel.storeValues. A missing or failing file is logged and skipped.
	 */
	public final void run() {
		// Returns before any file is read when an earlier run has already set this flag at the end
		// of the method.
		if (AppStart.getSession().getSession().getProject().isShowTemplates()) return;
		AppUtil.logMessage("Loading saved forms autocomplete values has been started.");
		final List favorites = AppStart.getSession().getSession().getRecent().getEntries();
		final XmlDocument root = new XmlDocument();
		FavoriteItem item;
		final FormFileReader reader = new FormFileReader(root, null);
		File file;
		for (Iterator<FavoriteItem> i = favorites.iterator(); i.hasNext();) {
			item = i.next();
			DataInputStream in = null;
			try {
			    // The path is the directory string joined directly to the file name, so the
			    // directory must already end with a separator.
			    if ((file = new File(item.getDirectory() + item.getFileName())).exists()) {
			        in = new DataInputStream(new BufferedInputStream(new InflaterInputStream(new FileInputStream(file))));
	                FormEditorPanel.storeValues(reader.readElements(in, false, (byte) 0, null, null));
			    } else {
			        AppUtil.logMessage("Skipped autocomplete loading from unexistent file: '" + item.getDirectory()
			                + item.getFileName() + "'!");
			    }
			} catch (Exception e) {
			    AppUtil.logError(e);
			} finally {
			    // Runs after a missing file, a successful read and a logged failure alike, so a
			    // stream opened for one entry is closed before the next entry.
			    ImageSet.close(in);
			}
		}
		AppStart.getSession().getSession().dispose();
		// Re-applying the project with the flag set is what the check at the top of run reads on a
		// later call.
		AppStart.getSession().getSession().getProject().setShowTemplates(true);
		AppStart.getSession().getSession().setProject(AppStart.getSession().getSession().getProject(), true);
		AppUtil.logMessage("Loading saved forms autocomplete values has been finished.");
	}

}
