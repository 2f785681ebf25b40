package app.offline;

import base.RecordFragment;

import app.util.AppUtils;

/**
 * Runs writeFile on the offline executor. With a base path the bytes go to that file (id -1, the
 * name and suffix are the form rule hash and version, or null); without one they are a part of
 * the document, written to its temp path until the document info is saved.
 */
final class SaveFileTask	implements	Runnable
{
	private int documentId;
	private String basePath;
	private String name;
	private String suffix;
	private byte[] value;

	public SaveFileTask( 	int documentId, String basePath, String name, String suffix, byte[] value )
	{
		this.documentId = documentId;
		this.basePath = basePath;
		this.name = name;
		this.suffix = suffix;
		this.value = value;
	}

	public final void run()
	{
		String path = this.basePath;
		if( path == null )
		{
			DocumentFileType type = null;
			for( DocumentFileType candidate : DocumentFileType.values() )
			{
				if( candidate.getSuffix().equals( this.suffix ) )
				{
					type = candidate;
				}
			}
			if( type == null )
			{
				AppUtils.logInfo( "Unknown document file suffix: " + this.suffix + ", id: " + this.documentId );
				return;
			}

			// Null when the stored file is already the current version.
			path = OfflineCache.getTempPath( this.documentId, null, type );
			if( path == null )
			{
				return;
			}
		}

		AppUtils.logInfo( "Start save file: " + path );

		RecordFragment.ensureDirectory( path );
		DocumentInfos.writeFile( this.documentId, this.name, this.suffix, this.value, path );

		AppUtils.logInfo( "End save file: " + path );
	}
}
