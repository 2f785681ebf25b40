package app.search2;

import enter.AppStart;

import app.database.DocumentIndex;
import app.search.RelationCollections;
import app.search.RelationRequest;
import app.search.SearchQuery;
import app.util.AppUtils;

import java.util.Collection;
import java.util.List;

/**
 * Állítsuk össze a feljegyzések keresési paraméterét
 * 
 *
 */
final class SearchResultsTask implements Runnable {

	/**
	 * Selected items
	 */
	private List results;
	/**
	 * Reference to list data listener
	 */
	private ListDispatchListener listener;

	/**
	 * Constructor
	 * 
	 * @param listener
	 * @param results
	 */
	SearchResultsTask(ListDispatchListener listener, List results) {
		this.listener = listener;
		this.results = results;
	}

	/**
	 * run
	 */
	public final void run() {
		try {

			// Choosing every item reuses the document title; a partial choice gets a title built
			// from the chosen names.
			final String title = this.results.size() == listener.owner.suggestionBox
					.getAllItems().size() ? listener.owner.documentTitle
					: listener.owner.getDescriptionText(results);

			final RelationRequest rel = new RelationRequest(
					listener.owner.ownerId);
			rel.setRelationTypes(RelatedDocumentsFrame.SEARCH_TYPES);

			app.login.MainWindow base = AppStart.getSession();
			// Ids for each chosen name are added to this collection; names with no entry in
			// the owner's results map are skipped.
			final Collection ids = rel.resetRowIds();

			Collection coll;
			for (String item : (List<String>) this.results) {
				coll = (Collection) listener.owner.results.get(item);
				if (null != coll)
					ids.addAll(coll);
			}
			// -----------------------------------------------
			DocumentIndex ds = base.getDocumentStore();
			// The relation query string decides which ids the new search opens with.
			RelationCollections rc = ds.findRelations(rel.toQueryString());
			SearchQuery query = new SearchQuery();
			query.initIds().addAll(rc.getCollection());
			base.getDesktop();
			MainWindow.openSearch(query, title, listener.owner.caseName,
					BlockKind.Paragraph, true);
			// The frame is disposed only after the search window has opened.
			listener.owner.dispose();
		} catch (Exception e) {
			// Any failure is logged and the frame is left open.
			AppUtils.logException(e);
		}

	}

}
