/*
 * Opens the document at index in full when the paragraph query is empty or matches that document's
 * title, using the open mode from settings and the given callback, then resets the owner's
 * results. A null or non-matching query shows the not-found message and returns focus to
 * paragraphField. Either way the owner's busy state is cleared.
 */
package app.ui2;

import app.login.MainWindow;
import app.search3.SearchPattern;
import app.util.OpenMode;

final class SearchTask implements Runnable {
	private String query;
	private MainWindow session;
	private int index;
	private SearchPattern callback;
	private LawSearchFrame owner;
	
	SearchTask
	(
		LawSearchFrame owner,
		String query,
		MainWindow session,
		int index,
		SearchPattern callback
	) {
		this.owner = owner;
		this.query = query;
		this.session = session;
		this.index = index;
		this.callback = callback;
	}
	
	@Override
	public final void run()
	{
		if
		(
			query != null &&
			(
				query.isEmpty() ||
				session.getDocumentStore().matchesTitle
				(
					index,
					owner.parseParagraph
					(
						query
					)
				)
			)
		)
		{
			session.openDocumentFull
			(
				index,
				0,
				null,
				OpenMode.fromSettings(),
				callback,
				null
			);
			owner.lawCombo.requestFocus();
			owner.resetResults();
		}
		else
		{
			owner.showParagraphNotFound
			(
				index
			);
			owner.paragraphField.requestFocus();
		}
		owner.setBusy(false);
	}
}
