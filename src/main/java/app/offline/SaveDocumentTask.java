/*
 * Runnable queued by DocumentInfos that runs writeDocumentInfo on the executor with its stored id
 * and flags, logging before and after.
 */
package app.offline;

import enter.AppStart;

import app.search2.MainWindow;

import app.util.AppUtils;

final class SaveDocumentTask	implements	Runnable
{
	private int documentId;
	private boolean updateLastUse;
	private boolean flushTemp;

	public SaveDocumentTask( 	int documentId, boolean updateLastUse, boolean flushTemp )
	{
		this.documentId = documentId;
		this.updateLastUse = updateLastUse;
		this.flushTemp = flushTemp;
	}

	public final void run()
	{
		AppUtils.logInfo( "Start save document infos, id: " + this.documentId + ", set lastuse: " + this.updateLastUse );

		DocumentInfos.writeDocumentInfo( this.documentId, this.updateLastUse, this.flushTemp );
		
		AppUtils.logInfo( "End save document infos, id: " + this.documentId + ", set lastuse: " + this.updateLastUse );
		
		// The main window state is refreshed after each save, whatever its result.
		AppStart.getSession().getDesktop();
		MainWindow.refreshState();
	}
}
