/*
 * Loads image data for document elements on a background task and hands them to the open document
 * view. Elements are queued first, and doWork then reads each one's image from the session's
 * document store, reports progress and passes the elements on to the document frame, or to the
 * view panel when there is no frame. When the run ends, the owner's cancelled flag is set.
 * loadManual reads a given collection at once on the caller's thread. openImage picks the read
 * call from the element's text.
 */
package app.loader;

import app.database.DocumentIndex;
import app.ui2.DocumentFrame;
import base.ComponentState;
import base.DocElement;
import base.DocumentModel;
import enter.AppStart;
import jComponents.DocumentViewPanel;
import jComponents.ProgressAction;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public final class ImageLoader extends BackgroundTask {
	private Vector pending = new Vector();

	public ImageLoader(DocumentModel mw, 
			DocumentLoader monitor) {
		super(mw, monitor);
		// The task's name carries the owner's document key.
		this.setName("image_loader_for_ID_" + mw.getContext().getDocumentKey());
	}

	/**
	 *	Hozzáadja az elemet a betöltendõ elemekhez.
	 */
	public final void queue(DocElement elem) {
		this.pending.add(elem);
	}

	/**
	 *	Betölti a sorban álló elemek képeit.
	 */
	@Override
	protected final void doWork() {
		if (this.owner.isCancelled()) {
			return;
		}

		if (this.pending.isEmpty()) {
			// An empty queue still sets the owner's cancelled flag, the same flag that makes any
			// later doWork call return at once.
			this.owner.markCancelled(true);
			return;
		}

		final int compoundID = this.owner.getContext().getDocumentKey();

		Vector batch = null;
		DocumentFrame window = null;
		DocumentViewPanel itemsView = null;

		window = this.owner.getView();

		itemsView = this.owner.getDocumentView();

		final DocumentIndex readerSet = AppStart.getSession().getDocumentStore();

		batch = new Vector(10);
		// The progress maximum is the queue length, and each element then advances the progress by
		// one step.
		this.progress.fireProgress(ProgressAction.SET_PROGRESS_MAX, this.pending.size());
		for (Iterator it = this.pending.iterator(); it.hasNext();) {
			final DocElement elem = (DocElement) it.next();
			if (this.checkStopped()) {
				// Stopping returns without clearing the queue or setting the owner's cancelled
				// flag.
				return;
			}

			ByteArrayInputStream imageStream = null;

			imageStream = openImage(compoundID, elem, readerSet);
			elem.setImageData(imageStream);
			this.progress.fireProgress(ProgressAction.STEP_PROGRESS, 0);
			batch.add(elem);

			// a tizedik elemnél továbbítjuk az eddigieket
			if (batch.size() == 10) {
				if (window != null) {
					window.setItems(batch);
				} else {
					if (itemsView != null) {
						itemsView.layoutItems(batch);
					}
				}
			}
		} // for

		this.pending.clear();

		if (batch.size() > 0) {
			if (window != null) {
				window.setItems(batch);
			} else {
				if (itemsView != null) {
					itemsView.layoutItems(batch);
				}
			}
		}

		// KILÉPÉS
		this.owner.markCancelled(true);
	}

	@Override
	protected final boolean canStart() {
		return this.owner.getSettings().isEnabledForMode(this.owner.getContext().getDocumentKey());
	}

	public final void loadManual(Collection manual) {
		if (manual != null) {
			final Vector toWrite = new Vector(1);
			for (Iterator it = manual.iterator(); it.hasNext();) {
				final DocElement elem = (DocElement) it.next();
				final DocumentIndex readerSet = AppStart.getSession().getDocumentStore();
				ByteArrayInputStream imageStream = openImage(
						this.owner.getContext().getDocumentKey(), elem, readerSet);
				elem.setImageData(imageStream);

				// Manually loaded elements are marked MANUAL_LOADED, unlike elements loaded by
				// doWork.
				elem.setNumbering(ComponentState.MANUAL_LOADED);

				toWrite.add(elem);
			}

			// intézkedünk, hogy a kép azonnal megjelenjen
			if (this.owner.getView() != null) {
				this.owner.getView().setItems(toWrite);
			}
		}
	}

	private static ByteArrayInputStream openImage(int compoundID,
			DocElement elem, DocumentIndex readerSet) {
		// a szöveg "<offset>k<length>" alakú hivatkozást tartalmazhat
		String mdx = elem.getText();
		// Text that is null or at most one non-blank character means no offset reference, so the
		// block is read by document key and sszcode.
		if (mdx == null || mdx.trim().length() <= 1) {
			return readerSet.readBlock(compoundID, elem.getSszCode());
		}
		// The text is split at the first "k": for "120k64" the offset is 120 and the length is 64.
		// Text without a "k" or with non-digits makes parseInt throw.
		final int koffset = Integer.parseInt(mdx.substring(0, mdx.indexOf("k")));
		final int klength = Integer.parseInt(mdx.substring(mdx.indexOf("k") + 1));
		return readerSet.readBlock(koffset, klength);
	}
}
