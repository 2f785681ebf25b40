package app.form.values;

/**
 * ezen keresztül nyitja az ablakot
 * 
 * 
 */
final class ClientDataDialogOpener implements Runnable
{
	@Override
	public final void run()
	{
		// ha már létezik a példány, előre hozza az ablakot
		if (ClientDataDialog.instance != null)
		{
			// Scheduled by openDialog through invokeLater, so instance is checked and set on the
			// event thread.
			ClientDataDialog.instance.toFront();
		}
		else // csinál egyet magának
		{
			ClientDataDialog.instance = new ClientDataDialog();
		}
	}
}
