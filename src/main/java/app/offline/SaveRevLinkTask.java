/*
 * Runnable queued by saveReverseLinks that hands its id and map, held by reference, to
 * writeReverseLinks on the executor.
 */
package app.offline;

import java.util.Map;

import app.util.AppUtils;

final class SaveRevLinkTask	implements	Runnable
{
	private int documentId;
	private Map reverseLinks;

	public SaveRevLinkTask( 	int documentId, Map reverseLinks )
	{
		this.documentId = documentId;
		this.reverseLinks = reverseLinks;
	}

	public final void run()
	{
		AppUtils.logInfo( "Start save reverse link infos, id: " + this.documentId );

		DocumentInfos.writeReverseLinks( this.documentId, this.reverseLinks );
		
		AppUtils.logInfo( "End save reverse link infos, id: " + this.documentId );
	}
}
