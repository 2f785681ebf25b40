/*
 * Opens a detailed document list built from the owner's current results. The list receives the
 * owner's query, highlights, selections, mode flags and frame identity.
 */
package app.search2;

import app.util.Pair;
import base.DocumentRecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

/**
 * Találatok mentése
 * 
 *
 */
final class ExportActionListener implements ActionListener {

	/**
	 * View reference
	 */
	private TitleTextSearchFrame owner;

	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	ExportActionListener(TitleTextSearchFrame owner) {
		this.owner = owner;
	}

	/**
	 * actionPerformed
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The pair's first element is cast to a DocumentRecord array and its second to a HashMap,
		// so buildResult must return those types.
		final Pair pair = owner.resultsPanel.buildResult();
		// The last argument is true only when the owner's mode is BlockKind.PrecedentParagraph.
		DocumentListFrame.openSearchDetailed(
				owner.currentQuery, (DocumentRecord[]) pair.getFirst(),
				(HashMap) pair.getSecond(), owner.resultsPanel.getSubResults(),
				owner.resultsPanel.getExtraItems(), owner.titleHighlights,
				owner.textHighlights, owner.textLineHighlights,
				owner.getCount(), owner.resultIds, owner.omittedWords,
				owner.includedLines, owner.getSelectionMap(),
				owner.getFrameTitle(), owner.getFrameId(),
				false, owner.simpleMode, owner.searchDone,
				owner.documentMode, owner.previousQuery,
				owner.selectedIndex, owner.isLimitedMode(),
				owner.mode == BlockKind.PrecedentParagraph);
	}

}
