/*
 * Opens a document on a background thread. A given file is streamed into the document frame;
 * without a file, a given document model makes the frame load its own document. Any exception is
 * logged and reported in a message box that includes its message text.
 */
package app.login;

import app.ui2.DocumentFrame;
import app.util.AppUtils;
import base.DocumentState;
import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

final class DocumentOpenThread extends Thread {
	private File file;
	private DocumentFrame documentView;
	private DocumentState documentModel;
	private MainWindow session;

	DocumentOpenThread(MainWindow session, File file,
			DocumentFrame documentView, DocumentState documentModel) {
		super();
		this.file = file;
		this.documentView = documentView;
		this.documentModel = documentModel;
	}

	@Override
	public final void run() {
		try {
			if (file != null) {
				// A 512 KiB buffer (524,288 bytes) sits between the file and the frame's reader.
				BufferedInputStream buffer = new BufferedInputStream(
						new FileInputStream(file), 512 * 1024);
				documentView.displayDocument(file.getPath(), buffer);
			} else if (documentModel != null) {
				documentView.loadDocument();
			}
		} catch (final Exception error) {
			AppUtils.logException(error);
			AppUtils.showInfoMessage((Component) null,
					"A dokumentum megnyitása sikertelen!" + "\n"
							+ "A hiba oka: " + error.getMessage());
		}
	}

}
