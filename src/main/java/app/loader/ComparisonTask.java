/*
 * Compares two time states of a document's pending rows. requestCompare checks license and view
 * conditions, asks for two states in a dialog and schedules runCompare on the event thread.
 * runCompare has splitRows sort rows by state and buildAlignment diff them into the document's new
 * tokens, then re-anchors the view. splitRows must run before buildAlignment, which reads the
 * vectors it creates.
 */
package app.loader;

import base.DocElement;
import base.DocumentModel;
import app.offline.DocumentInfo;
import app.ChangeSet;
import enter.AppStart;
import jComponents.StateComboBox;
import briteNor.CompareStatesDialog;
import app.license.AppState;
import app.ui2.DocumentFrame;
import app.util.AppUtils;
import app.util.AppConfig;
import app.view.DocumentLayout;

import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

public final class ComparisonTask {
	private Vector leftRows;
	private Vector rightRows;
	DocumentModel document;
	StateComboBox owner;

	public ComparisonTask(StateComboBox comboBox, DocumentModel document) {
		this.owner = comboBox;
		this.document = document;
	}

	/**
	 * Every pending row is marked EXTERNAL_DATA, a type 37 row's table too, before annotated rows
	 * are dropped from both sides; a row matching both ranges lands in both vectors.
	 */
	public final void splitRows(YearRange[] ranges) {
		this.document.getContext().getSummary().setCompareSources(ranges, this.document);
		this.leftRows = new Vector(this.document.getContext().getPending().size());
		this.rightRows = new Vector(this.document.getContext().getPending().size());

		for (int i = 0; i < this.document.getContext().getPending().size(); i++) {

			DocElement doc = this.document.getContext().getPending().get(i);
			doc.setChangeState(RowChange.EXTERNAL_DATA);
			if (doc.getType() == 37 && doc.getTable() != null) {
				doc.getTable().setChangeKind(RowChange.EXTERNAL_DATA);
			}
			if (doc.getAnnotation() != null) {
				continue;
			}
			DocumentFrame frame = this.document.getView();
			boolean wrapping = ((frame != null) && (frame.isWrapping()));
			if (AppState.matchesRange(doc, ranges[0], wrapping)) {
				this.leftRows.add(doc);
			}
			if (AppState.matchesRange(doc, ranges[1], wrapping)) {
				this.rightRows.add(doc);
			}
		}
	}

	/**
	 * Walks the diff chain through parent links; each ChangeSet is built with the running offset,
	 * which grows by the shift of every applied set. Simple replacements are neither applied nor
	 * counted.
	 */
	public final Vector buildAlignment() {
		DiffSession diffSession = new DiffSession(this.leftRows, this.rightRows);

		DocumentInfo diffInfo = diffSession.computeDiff(false);

		int offset = 0;

		while (diffInfo != null) {
			ChangeSet changeSet = new ChangeSet(diffInfo, this.leftRows, this.rightRows,
					offset);

			if (!changeSet.isSimpleReplacement()) {
				changeSet.applyChanges();
				offset += changeSet.getOffset();
			}
			DocumentInfo nextPage = diffInfo.parent;
			diffInfo.parent = null;
			diffInfo = nextPage;
		}
		// The right side is emptied and leftRows is returned as the aligned result.
		this.rightRows.clear();
		return this.leftRows;
	}

	/**
	 * Returns true only when two states were chosen and the comparison queued; it then runs later
	 * through InvokeLaterRunner. Each refusal returns false, some after an info message and
	 * setTocSelected(false).
	 */
	public final boolean requestCompare(DocumentFrame frame, YearRange range) {
		if ((frame == null)
				|| (!AppState.isImportReady()
				&& AppUtils.checkFreeVersion(AppStart.getSession().getDesktop()))) {
			return false;
		}
		if (this.document.getContext().getDocumentKey() == AppConfig.getCurrentProductId()) {
			return false;
		}
		if (!AppState.isCompareAvailable()) {
			AppState.showFeatureDisabled();
			return false;
		}
		if (frame.getPageController() != null) {
			if (this.document.isReady()) {
				AppUtils.showInfoMessage(frame,
						"Egys\u00e9ges szerkezet\u0171 jogszab\u00e1ly id\u0151llapot-\n\u00f6sszehasonl\u00edt\u00e1sa nem lehets\u00e9ges!");
				frame.setTocSelected(false);
				return false;
			}
			AppStart.getSession().getConnection().reconnect();
			if (frame.isSearchPanelVisible()) {
				AppUtils.showInfoMessage(frame,
						"Csak kapcsol\u00f3d\u00f3 anyagok megjelen\u00edt\u00e9se\nn\u00e9lk\u00fcl van lehet\u0151s\u00e9ge az \u00f6sszehasonl\u00edt\u00e1sra.");
				frame.setTocSelected(false);
				return false;
			} else {
				CompareStatesDialog dialog = new CompareStatesDialog(this.owner, frame, range);

				dialog.setVisible(true);
				YearRange[] selected = dialog.getSelectedStates();
				dialog.dispose();
				if (selected != null) {
					// runCompare's finally block clears this busy flag.
					frame.setBusy(true);
					SwingUtilities.invokeLater(new InvokeLaterRunner(this, selected));
					return true;
				}

				return false;
			}
		}
		return false;
	}

	/**
	 * Captures the row at the current scroll position before the line list is cleared, so
	 * findAnchorRow can restore the view. Exceptions are logged and swallowed, and finally always
	 * clears the busy flag.
	 */
	public static void runCompare(YearRange[] lines, DocumentModel doc, StateComboBox comboBox) {

		DocumentFrame view = doc.getView();
		DocumentLayout layout;
		try {
			int n = view.getPageController().getRowIndexAt(view.getVerticalScrollBar().getValue());

			layout = (DocumentLayout) doc.getLines().get(n);
			ComparisonTask task = new ComparisonTask(comboBox, doc);
			task.splitRows(lines);
			doc.setTokens(task.buildAlignment());
			AppState.numberVector(doc.getTokens(), null, null, doc.getView().isWrapping());
			doc.setCursors(lines);
			doc.setAlternate(true);
			doc.getLines().clear();

			DocElement row = task.findAnchorRow(layout, lines);

			if (row != null) {
				doc.rebuildIndex(row);
			}
			view.refreshSummaryText();
			view.refreshView(false, true);
			comboBox.selectFirst();
		} catch (Exception e) {
			AppUtils.logException(e);
			return;
		} finally {
			view.setBusy(false);
		}
	}

	/**
	 * Finds the pending row with the layout's first ssz code, then searches forward for one
	 * matching either range, then backward from the row before it. Example: start at 4 of 10 with
	 * matches only at 2 returns row 2.
	 */
	private DocElement findAnchorRow(DocumentLayout layout, YearRange[] ranges) {
		int sszCode = layout.getRows()[0].getSszCode();
		List list = this.document.getContext().getPending();
		int i = 0;
		int n = list.size();

		while ((i < n) && (((DocElement) list.get(i)).getSszCode() != sszCode)) {
			i++;
		}
		if (i == n) {
			return null;
		}

		// look forward for a row shown in either state, then backward from the start row
		int j = i;
		DocumentFrame frame;
		boolean wrapping = (frame = this.document.getView()) != null && frame.isWrapping();

		while ((i < n)
				&& (!AppState.matchesRange((DocElement) list.get(i), ranges[0], wrapping))
				&& (!AppState.matchesRange((DocElement) list.get(i), ranges[1], wrapping))) {
			i++;
		}
		if (i == n) {
			i = j - 1;
			while ((i >= 0)
					&& (!AppState.matchesRange((DocElement) list.get(i), ranges[0], wrapping))
					&& (!AppState.matchesRange((DocElement) list.get(i), ranges[1], wrapping))) {
				i--;
			}
			if (i < 0) {
				return null;
			}
		}

		return (DocElement) list.get(i);
	}
}
