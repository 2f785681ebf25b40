/*
 * Handles the new-partner button: shows an AddPartnerDialog, stores the created partner, switches
 * to the matching form panel, then shows and selects the new entry.
 */
package app.form.values;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * hozzáad egy ügyfelet a listához
 * 
 */
final class NewPartnerListener implements ActionListener
{
	private ClientDataDialog dialog;

	NewPartnerListener(ClientDataDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		final AddPartnerDialog addDialog = new AddPartnerDialog(dialog);
		addDialog.setVisible(true);

		final Partner copy = addDialog.getCreatedPartner();

		// a user lemondta
		if (copy == null)
		{
			return;
		}

		// The suffix plus the new id names the partner when the add dialog gave no name, e.g. a
		// company with id 7 becomes "Új cég #7".
		String nameSuffix;

		if ("person".equals(copy.getEntryType()))
		{
			nameSuffix = "Új természetes személy #";
			dialog.currentPanel = dialog.personPanel;
		}
		else if ("company".equals(copy.getEntryType()))
		{
			nameSuffix = "Új cég #";
			dialog.currentPanel = dialog.companyPanel;
		}
		else if ("legalRepresentative".equals(copy.getEntryType()))
		{
			nameSuffix = "Új jogi képviselő #";
			dialog.currentPanel = dialog.legalRepPanel;
		}
		else
		{
			// An unknown type throws here, before the partner store is touched.
			throw new IllegalArgumentException("Unknown partner type: " + copy.getEntryType());
		}

		// hozzáadás
		final String name = copy.getEntryName();
		Partner partner = ClientDataDialog.getPartnerStore().add(copy.getEntryType(),
		                                                                      copy.toMap());

		// ha nem töltött ki nevet akkor generálunk egyet
		partner.setEntryName(name == null ? nameSuffix + partner.getPartnerId() : partner.getEntryName());

		// show them
		dialog.showPartner(partner);
		// The list is rebuilt after showPartner so it holds the new entry before selectInList
		// searches it by id.
		dialog.refreshList();
		dialog.selectInList(partner);
	}
}
