/*
 * Completes an embed for EmbedWorker. It lays the rows out again and applies search results and
 * reverse links for the worker's item. It then restores the scroll position, repaints and clears
 * the busy flag set by DocumentLockTask.
 */
package app.loader;

import app.ui2.DocumentFrame;
import app.util.Task;
import app.view.DocumentPanel;
import app.view.RowLayouter;

final class EmbedFinishTask implements Task {

	private EmbedWorker worker;
	private RowLayouter layout;
	private DocumentFrame document;
	private DocumentPanel view;

	EmbedFinishTask(EmbedWorker worker, RowLayouter layout, DocumentFrame document,
			DocumentPanel view) {
		this.worker = worker;
		this.layout = layout;
		this.document = document;
		this.view = view;
	}

	@Override
	public final void perform() {
		layout.relayout(0);
		// These values are read before applySearchResults and updateReverseLinks run, so the
		// correction below uses values from before those calls.
		int value = document.getVerticalScrollBar().getValue();
		int contentHeight = document.getContentHeight();
		int shown = document.isContentShown() && !document.isSearchPanelVisible() ? 1 : 0;
		int searchHeight = document.getSearchPanelHeight();
		document.applySearchResults();
		document.updateReverseLinks(worker.item);
		// keep the visible position when the search panel height no longer applies
		if (shown != 0 && worker.item.getOffset() < value + contentHeight + searchHeight) {
			value -= searchHeight;
		}
		document.setScrollPosition(value);
		view.repaintIfRequested();
		document.setBusy(false);
		document.dispatchPointerEvent();
	}

}
