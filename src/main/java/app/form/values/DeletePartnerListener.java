package app.form.values;

import app.util.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.ListModel;

/**
 * Megerősítés után törli a listában kijelölt ügyfelet. Ha nincs kijelölt
 * elem, akkor a felhasználó üzenetet kap.
 * 
 */
final class DeletePartnerListener implements ActionListener
{
	private ClientDataDialog dialog;

	DeletePartnerListener(ClientDataDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		final Partner dead = (Partner) dialog.partnerList
		                                                         .getSelectedValue();

		if (dead == null)
		{
			AppUtils.showMessage(dialog, "Ügyfél törlése",
			                    "Nincs kijelölve ügyfél.");
			return;
		}

		final String dialogMsg = String
		                                              .format("Kijelölt ügyfél: %s\n\n"
		                                              		+ "Biztos, hogy törli a kijelölt ügyfelet?",
		                                                      dead.getEntryName());

		if (AppUtils.confirm(dialog, dialogMsg, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}

		// lementjük a most szerkesztett elem azonosítóját
		int selectedId = dialog.selectedPartner != null ? dialog.selectedPartner
		                                                                       .getPartnerId()
		                                               : 0;

		// utána kitöröljük a listából
		ClientDataDialog.getPartnerStore().removeById(dead.getPartnerId());

		// refreshList replaces the list model, which clears the JList selection.
		dialog.refreshList();

		// ha nem üres a lista és azt töröltük, akit szerkesztettünk,
		// akkor az első elemet jelöljük ki
		final ListModel model = dialog.partnerList.getModel();

		if (model.getSize() > 0)
		{
			// azt töröltük amit szerkesztettünk
			if (selectedId == dead.getPartnerId())
			{
				dialog.partnerList.setSelectedIndex(0);
				dialog.showPartner((Partner) dialog.partnerList
				                                                          .getSelectedValue());
				dialog.selectedPartner = null;
				dialog.partnerList.repaint();
			}
		}
		else
		{
			// An empty list leaves the editor disabled and its fields emptied.
			dialog.clearSelection();
		}
	}
}
