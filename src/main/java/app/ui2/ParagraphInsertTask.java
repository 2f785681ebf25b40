/*
 * Turns the rows chosen in the owner's section panel into a paragraph search. It gathers the
 * related ids stored for those rows in the owner's lastMatch map, asks the document store for the
 * relations of that request, puts the resulting ids into a SearchQuery and passes it to the
 * desktop's paragraph search in precedent or normal mode. Whatever happens, the finally block
 * resets the owner's results, returns focus to lawCombo and clears the busy state.
 */
package app.ui2;

import app.database.DocumentIndex;
import app.login.MainWindow;
import app.search.RelationCollections;
import app.search.RelationRequest;
import app.search.SearchQuery;
import app.search2.BlockKind;
import app.util.AppUtils;
import base.DocumentRecord;

import java.util.Collection;
import java.util.List;

final class ParagraphInsertTask implements Runnable {
	private int index;
	private List rows;
	private MainWindow session;
	private String query;
	private DocumentRecord key;
	private LawSearchFrame owner;
	
	ParagraphInsertTask
	(
		LawSearchFrame owner,
		int type,
		List ids,
		MainWindow session,
		String query,
		DocumentRecord match
	) {
		this.owner = owner;
		index = type;
		rows = ids;
		this.session = session;
		this.query = query;
		key = match;
	}
	
	@Override
	public final void run()
	{
		try
		{
			RelationRequest request = new RelationRequest(index);
			request.setRelationTypes
			(
				owner.getRelationTypes()
			);
			
			// Ids are added to the collection returned by resetRowIds before the request is turned
			// into a query string.
			Collection
			rowIds = request.resetRowIds(),
			relatedIds;
			
			// Adds the related ids of each selected row found in lastMatch to the request's row
			// ids. Rows not found are skipped.
			for (String r : (List<String>) rows)
				if ((relatedIds = (Collection) owner.lastMatch.get(r)) != null)
					rowIds.addAll(relatedIds);
			
			// The local index and query shadow the fields, so the field query is reached as
			// this.query below.
			DocumentIndex index;
			RelationCollections related = (index = session.getDocumentStore())
			.findRelations(request.toQueryString());
			
			SearchQuery query = new SearchQuery();
			query.initIds().addAll
			(
				related.getCollection()
			);
			// The precedent toggle decides both the query's flag and the block kind.
			query.setPrecedent(owner.precedentToggle.isSelected());
			
			BlockKind mode = owner.precedentToggle.isSelected() ?
				BlockKind.PrecedentParagraph : BlockKind.Paragraph;
			session.getDesktop().searchParagraphs
			(
				query,
				owner.formatTitle
				(
					this.query,
					true
				),
				owner.formatRecord
				(
					this.key
				),
				mode
			);
		}
		catch (Exception e)
		{
			AppUtils.logException(e);
			return;
		}
		finally
		{
			owner.resetResults();
			owner.lawCombo.requestFocus();
			owner.setBusy(false);
		}
	}
}
