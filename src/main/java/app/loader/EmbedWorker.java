/*
 * Background worker that adds the rows linked from one document line to the model's line list, at
 * the index DocumentLoader.indexOfFirstAfter returns. When it has a view, it publishes
 * DocumentLockTask first and EmbedFinishTask from the finally block, so every lock is matched by a
 * finish, even after an exception or an early return. In alternate mode it only shows an info
 * message and locks nothing.
 */
package app.loader;

import base.LinkType;
import app.ui2.DocumentFrame;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.QueueWorker;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import app.view.RowLayouter;

import java.util.List;

final class EmbedWorker extends QueueWorker {

	private DocumentLoader owner;
	private LinkType linkType;
	/**
	 * Read by EmbedFinishTask for its offset and reverse links.
	 */
	final DocumentLayout item;

	EmbedWorker(DocumentLoader owner, LinkType type, DocumentLayout item) {
		super();
		this.owner = owner;
		linkType = type;
		this.item = item;
	}

	@Override
	protected final Void compute() {
		DocumentFrame view = owner.model.getView();
		DocumentPanel source = owner.model.getCanvas();
		RowLayouter layout = source.getLineIterator().getTextLayout();
		// This check runs before the try, so no lock or finish task is published on this path.
		if (owner.model.isAlternate()) {
			AppUtils.showInfoMessage(view,
				"Összehasonlításban a kapcsolódó anyagok beágyazása nem lehetséges.");
			return null;
		}
		if (view != null) {
			publish(new DocumentLockTask(this, view));
		}
		try {
			List items = owner.model.getLines();
			// the two reverse link kinds exclude each other
			if (linkType == LinkType.REVERSE_BH_LINK) {
				owner.refreshFlags(item, LinkType.REVERSE_PRECEDENT_LINK);
			} else if (linkType == LinkType.REVERSE_PRECEDENT_LINK) {
				owner.refreshFlags(item, LinkType.REVERSE_BH_LINK);
			}
			// The insert index and the embedded and pinned states are read before refreshFlags
			// updates the item's flags for this link type.
			int insertIndex = DocumentLoader.indexOfFirstAfter(linkType, items, item);
			boolean cancelled = owner.isEmbedded(item, linkType);
			boolean hasEnd = item.isPinnedType(linkType);
			owner.refreshFlags(item, linkType);
			// This return still runs finally, so the frame is unlocked.
			if (cancelled) {
				return null;
			}
			int leftMargin = source.getLeftMargin();
			// Rows are laid out to the text width, which is the panel width minus both margins;
			// for example, 800 with margins 20 and 30 gives 750.
			int textWidth = source.getWidth() - source.getRightMargin() - leftMargin;
			boolean useCompact = AppConfig.isMainProduct(owner.getDocumentKey());
			List links =
				layout.collectLinks(item, linkType, leftMargin, textWidth, useCompact, hasEnd);
			// Without a view or any collected rows, nothing is inserted and an info message is
			// shown instead.
			if (view != null && links != null && !links.isEmpty()) {
				items.addAll(insertIndex, links);
				// Enabled items mark the current link's table rows, and pinned ones its table
				// cells; the table index is unmarked in both cases.
				if (item.isEnabledType(linkType)) {
					DocumentLoader.markSelection(linkType, item, view.getCurrentLink().getTableRows());
				} else if (item.isPinnedType(linkType)) {
					DocumentLoader.markSelection(linkType, item, view.getCurrentLink().getTableCells());
				}
				DocumentLoader.unmarkSelection(linkType, item, view.getCurrentLink().getTableIndex());
			} else {
				AppUtils.showInfoMessage(null,
					"A beágyazáshoz szükséges információk nem állnak rendelkezésre!");
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		} finally {
			if (view != null) {
				publish(new EmbedFinishTask(this, layout, view, source));
			}
		}
		return null;
	}

	@Override
	protected final Object doInBackground() {
		return compute();
	}
}
