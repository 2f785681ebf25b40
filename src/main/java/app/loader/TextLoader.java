/*
 * Downloads the texts of queued document rows in the background. addRow queues rows by ssz code;
 * doWork hands the loader to the server data source, clears the queue, marks the document once
 * every pending row is active and passes the result to the view.
 */
package app.loader;

import base.DocElement;
import base.DocumentModel;
import app.database.ServerDataSource;
import enter.AppStart;
import jComponents.ProgressSupport;
import app.util.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public final class TextLoader extends BackgroundTask {
	/**
	 * Insertion-ordered; queuing a code already present replaces the earlier row in its slot.
	 */
	private LinkedHashMap pendingRows;
	private int documentId;
	private int limit;
	private Vector fallbackRows;
	private boolean done;
	private static int BATCH_SIZE = 200;
	private static double HIGH_THRESHOLD = 0.4;
	private static double MID_THRESHOLD = 0.5;
	private static double LOW_THRESHOLD = 0.1;

	public TextLoader(DocumentModel document, DocumentLoader loader,
			Vector rows) {
		super(document, loader);
		this.pendingRows = new LinkedHashMap();
		this.documentId = 0;
		this.limit = 1000;
		this.done = false;
		if (this.owner != null) {
			setDocumentId(this.owner.getContext().getDocumentKey());
		}
		this.fallbackRows = rows;
	}

	/**
	 * Synchronized on the loader, like allRowsDownloaded and checkStopped.
	 */
	public final synchronized void addRow(DocElement row) {
		this.pendingRows.put(new Integer(row.getSszCode()), row);
	}

	@Override
	public final void doWork() {
		Vector vector = null;

		// With nothing queued no download happens and vector stays null, so the view is not
		// updated.
		if (!this.pendingRows.isEmpty()) {
			ServerDataSource dataSource = (ServerDataSource) AppStart.getSession().getDocumentStore();
			vector = dataSource.downloadRows(this);
		}
		this.pendingRows.clear();
		if (this.owner != null) {
			if (allRowsDownloaded()) {
				this.owner.getContext().setMarked(true);
				this.owner.markDirty(true);
			}
			if ((vector != null) && (this.owner.getView() != null)) {
				this.owner.getView().setColumns(vector);
			}
		}
	}

	/**
	 * Stops at the first inactive row; an empty pending list counts as fully downloaded.
	 */
	private synchronized boolean allRowsDownloaded() {
		for (DocElement el : this.owner.getContext().getPending()) {
			if (!el.isActive()) {
				AppUtils.logInfo("Document has downloadable rows.");
				return false;
			}
		}

		AppUtils.logInfo("All document texts are downloaded.");
		return true;
	}

	private DocumentModel getDocument() {
		return this.owner;
	}

	public final Map getPendingRows() {
		return this.pendingRows;
	}

	public final ProgressSupport execute() {
		return progress;
	}

	public final int releaseToPool() {
		return this.limit;
	}

	public final void setLimit(int limit) {
		this.limit = limit;
	}

	public final int getDocumentId() {
		return this.documentId;
	}

	/**
	 * Also renames the task to carry the id.
	 */
	public final void setDocumentId(int documentId) {
		this.documentId = documentId;
		setName("text_loader_for_ID_" + this.documentId);
	}

	public final boolean isDone() {
		return this.done;
	}

	public final void markDone(boolean value) {
		this.done = true;
	}

	/**
	 * The vector passed to the constructor is used only when there is no owner.
	 */
	public final Vector getRows() {
		if (this.owner != null) {
			return this.owner.getContext().getPending();
		}
		return this.fallbackRows;
	}

	@Override
	public final synchronized boolean checkStopped() {
		return super.checkStopped();
	}

	@Override
	protected final boolean canStart() {
		return true;
	}
}
