/*
 * Offers an HTML string and a plain-text string to the AWT clipboard as one Transferable. The
 * constructor registers an HTML String flavor first, and only when HTML text is given, then a
 * plain-text String flavor. getTransferData hands back the HTML for that first flavor and the
 * plain text for any other.
 */
package app.export;

import app.util.AppUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

public final class ClipboardData implements Transferable
{
	private DataFlavor flavors[];
	private String htmlData = null;
	private String plainData = null;

	public ClipboardData( String htmlText, String plainText )
	{
		ArrayList<DataFlavor> list = new ArrayList<DataFlavor>();

		htmlData = htmlText;
		plainData = plainText;
		try
		{
			if ( htmlData != null )
				list.add( new DataFlavor( "text/html; class=java.lang.String" ) );
			list.add( new DataFlavor( "text/plain; class=java.lang.String" ) );
		}
		catch ( Exception e ) { AppUtils.logException( e ); }
		flavors = list.toArray( new DataFlavor[ list.size() ] );
	}

	@Override
	public final Object getTransferData( DataFlavor flavor )
	{
		// flavors[0] is the HTML flavor only when htmlData is non-null, which is why the null
		// check comes first; every other requested flavor gets plainData.
		if (( htmlData != null ) && flavor.equals( flavors[ 0 ]))
			return htmlData;
		else
			return plainData;
	}

	@Override
	public final DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

	@Override
	public final boolean isDataFlavorSupported( DataFlavor flavor )
	{
		if ( flavor == DataFlavor.stringFlavor )
			return true;
		return false;
	}
}
