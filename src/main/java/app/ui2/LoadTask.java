package app.ui2;

import enter.AppStart;

import java.util.List;

final class LoadTask implements Runnable
{
	/**
	 * Initializes a new instance of the {@link LoadTask} class.
	 * 
	 * @param ui
	 * @param filePath
	 * @param documents
	 */
	LoadTask(DocumentFrame ui, String filePath, List documents)
	{
		owner = ui;
		title = filePath;
		items = documents;
	}

	@Override
	public final void     run()
	{
		try
		{
			// The model is built with the current document's name, or with null when no document
			// is loaded.
			owner.compareModel = new CompareModel(
					owner.document != null?owner.document.getDocument():null, true, 
						owner, AppStart.getSession().getDesktop(), true);
			owner.compareModel.setFilePath(title);
			owner.compareModel.loadDocuments(items);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// The waiting state is always cleared, even when building or loading fails. Errors are
			// only printed.
			owner.setWaiting(false);
		}	
	}
	
	// Data
	private DocumentFrame  owner;
	private String         title;
	private List           items;
}
