package app.form.values;

import enter.AppStart;

import app.util.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Szerkesztőfelületen található adatok áttöltése a listaelemre. Ha a
 * szerkesztőfelületen hibások az adatok vagy kötelező mezőket nem töltöttek ki,
 * akkor a felhasználó árulkodó üzenetet kap.
 * 
 */
final class SavePartnerListener implements ActionListener
{
	private ClientDataDialog dialog;

	SavePartnerListener(ClientDataDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// elemzés
		List invalid = dialog.currentPanel.getEntryValues();

		// Missing required fields block the save outright, and the first offending group is
		// brought up.
		if (invalid.size() > 0)
		{
			AppUtils.showError(dialog, "Van nem kitöltött kötelező mező.");
			dialog.currentPanel.setGroupTitle((String) invalid.get(0));
			return;
		}

		// check for invalids
		invalid = dialog.currentPanel.getEntryKeys();

		if (invalid.size() > 0)
		{
			final String text = "Vannak hibásan kitöltött mezők.\n" +
				                "Biztosan menti az adatokat?";
			final int yesNo = AppUtils.confirm(dialog, text,
			                                   JOptionPane.YES_NO_OPTION);

			// Anything other than YES cancels. Only NO jumps to the first invalid group; closing
			// the prompt just returns.
			if (yesNo != JOptionPane.YES_OPTION)
			{
				if (yesNo == JOptionPane.NO_OPTION)
				{
					dialog.currentPanel.setGroupTitle((String) invalid.get(0));
				}

				return;
			}
		}

		dialog.selectedPartner.setAttributes(dialog.currentPanel.getValues());

		// töltsük vissza a tárolóba
		PartnerList memory = AppStart.getSession().getSession().getPartnerList();
		// Looked up by id without a null check, so the edited partner must still be in the store.
		Partner toSave = memory.findById(dialog.selectedPartner.getPartnerId());
		toSave.setAttributes(dialog.currentPanel.getValues());

		// szépítjük
		dialog.partnerList.repaint();
	}
}
