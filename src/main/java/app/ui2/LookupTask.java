/*
 * Checks the paragraph typed for a document index against the document store, then asks the store
 * for decisions related to that paragraph and loads them into the owner's section panel. When
 * nothing relates, it informs the user and either resets the panel or, in precedent mode, clears
 * the precedent toggle and lets the owner react. A paragraph that does not match shows the owner's
 * not-found message instead, and both branches end by clearing the owner's busy state.
 */
package app.ui2;

import enter.AppStart;

import app.search.RelationCollections;
import app.search.RelationRequest;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

final class LookupTask implements Runnable {
	private String query;
	private int index;
	private LawSearchFrame owner;

	LookupTask(LawSearchFrame owner, String query, int index)
	{
		this.owner = owner;
		this.query = query;
		this.index = index;
	}

	@Override
	public final void run()
	{
		if
		(
			query != null &&
			AppStart.getSession().getDocumentStore().matchesTitle
			(
				index,
				owner.parseParagraph
				(
					query
				)
			)
		)
		{
			// Cleared before the lookup so an empty or failed lookup leaves no map from an earlier
			// paragraph in lastMatch.
			owner.lastMatch = null;
			owner.searchButton.setEnabled(true);
			RelationRequest request = new RelationRequest(index);
			request.setRootText
			(
				owner.parseParagraph
				(
					query
				)
			);
			request.setTags
			(
				Arrays.asList
				(
					new Byte[] {
						Byte.valueOf((byte) 20),
						Byte.valueOf((byte) 21)
					}
				)
			);
			request.setRelationTypes
			(
				owner.getRelationTypes()
			);
			try
			{
				RelationCollections relationcollections;
				// A null result and an empty map are both treated as no related decisions.
				if
				(
					(relationcollections = AppStart.getSession().getDocumentStore().findRelations
					(
						request.toQueryString()
					))
					== null ||
					relationcollections.getMap().isEmpty()
				)
				{
					// In normal mode the panel is cleared and focus returns to paragraphField,
					// re-enabling the hint label if text remains there.
					if
					(
						!owner.precedentToggle.isSelected()
					)
					{
						AppUtils.showInfoMessage(
							owner,
							"A §-hoz nem tartozik Döntvény a Jogkódex adatbázisában."
						);
						owner.clearSectionPanel();
						owner.setActionText
						(
							"Dokumentum megnyitása"
						);
						owner.paragraphField.requestFocus();
						if
						(
							!owner.paragraphField.isTextEmpty()
						)
							owner.paragraphHintLabel.setEnabled(true);
					}
					else
					{
						AppUtils.showInfoMessage
						(
							owner,
							"A §-hoz nem tartozik precedensképes Kúriai ítélet a Jogkódex adatbázisában."
						);
						// The toggle is cleared first so that precedentToggled sees the unselected
						// state.
						owner.setPrecedentSelected(false);
						owner.precedentToggled();
					}
				}
				else
				{
					owner.lastMatch = relationcollections
					.getMap();
					owner.sectionPanel.setEnabled(true);
					owner.setSectionPanelVisible
					(
						true
					);
					// Every related key is listed and also preselected, and fireItemChanged
					// notifies listeners only after both items and selection are in place.
					ArrayList items = new ArrayList
					(
						owner.lastMatch.keySet()
					);
					owner.decisionsLabel.setText("-hoz kapcsolódó döntvények (");
					owner.sectionPanel.setItems(items);
					owner.sectionPanel.setSelectedItems(items);
					owner.searchButton.requestFocus();
					owner.sectionPanel.fireItemChanged();
				}
			}
			catch (Exception e)
			{
				AppUtils.logException(e);
			}
		}
		else
			owner.showParagraphNotFound
			(
				index
			);
		owner.setBusy(false);
	}
}
