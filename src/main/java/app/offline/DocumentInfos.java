/*
 * Queues writes of offline document data as tasks on OfflineExecutor, then on the executor updates
 * the DocumentFiles, DocumentInfoRecord and RevFile tables and keeps the FlagFile version counters
 * in step with them. Every FlagFile change is made after the database commit, between a backup and
 * a deleteBackup call. When the cache settings report no remaining space, the least recently used
 * non-favorite, non-system documents are evicted. Stored records and dates are read back by id,
 * and a compressed stream is parsed into an immutable map of names and list of links held by an
 * instance.
 */
package app.offline;

import base.DocumentRecord;
import base.RecordFragment;

import app.search.RecordReader;

import app.search.FlagFile;

import app.config.OfflineCacheSettings;
import app.config.Favorite;

import app.registry.ProductRegistry;

import app.reference.Link;

import app.util.AppUtils;

import app.view.ImageSet;

import enter.AppStart;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.InflaterInputStream;

public class DocumentInfos
{
	/**
	 * The public save methods only enqueue a task and return at once; the writing happens later on
	 * the executor thread.
	 */
	public static void saveFile( int documentId, String fileSuffix, byte[] value )
	{
		OfflineExecutor.submit(
			new SaveFileTask( documentId, null, null, fileSuffix, value ) );
	}

	public static void saveTempFile( String basePath, String name, String suffix, byte[] value )
	{
		// Uses -1 as the document id and passes an explicit base path and name instead of deriving
		// them from a document.
		OfflineExecutor.submit( new SaveFileTask( -1, basePath, name, suffix, value ) );
	}

	public static void saveDocumentInfo( int documentId, boolean updateTimestamp )
	{
		queueDocumentInfoSave( documentId, updateTimestamp, false );
	}

	public static void queueDocumentInfoSave( int documentId, boolean updateTimestamp, boolean flushTempFiles )
	{
		OfflineExecutor.submit(
			new SaveDocumentTask( documentId, updateTimestamp, flushTempFiles ) );
	}

	public static void saveReverseLinks( int documentId, Map value )
	{
		OfflineExecutor.submit( new SaveRevLinkTask( documentId, value ) );
	}

	/**
	 * Picks one of two paths by comparing the stored document version with the vinf version.
	 * Exceptions are logged and not rethrown.
	 */
	static void writeDocumentInfo( int documentId, boolean updateTimestamp, boolean flushTempFiles )
	{
		Statement statement = null;
		try
		{
			Connection connection = OfflineCache.getConnection();

			FlagFile actualFlags = OfflineCache.getDocumentVersions();

			statement = connection.createStatement();

			AppStart.getSession().getDocumentStore();

			int tmpDocId = documentId;
			boolean isFavorite = Favorite.containsId( documentId );

			// файл не изменился
			if( actualFlags.getValue( documentId ) == OfflineCache.getVinfVersions().getValue( documentId ) )
			{
				// Only the favorite flag is rewritten, plus lastuse when updateTimestamp is set;
				// file rows and versions are left alone.
				String sql =
					"UPDATE DocumentFiles SET" +
					( updateTimestamp ? " lastuse = " + System.currentTimeMillis() + "," : "" ) +
					" favorite = " + ( isFavorite ? 1 : 0 ) +
					" WHERE id = " + documentId;

				statement.execute( sql );
				connection.commit();

				if( flushTempFiles )
				{
					// Lowering the stored version makes it differ from the vinf version, so a
					// later call takes the full rewrite path.
					actualFlags.backup();

					actualFlags.decrement( documentId );
					actualFlags.flush();

					actualFlags.deleteBackup();
				}
			}
			else
			{
				// Returning here still runs the finally block, so eviction happens even when
				// nothing was written.
				if( OfflineCache.isDocumentComplete( documentId ) == false )
				{
					AppUtils.logInfo( "Missing temp files: " + documentId );
					return;
				}

				DocumentRecord info = AppStart.getSession().getDocumentStore().getDocument( documentId );

				// The info record is saved again only when its stored version differs from the
				// document's mode.
				if( OfflineCache.getInfoRecordVersions().getValue( info.getDocumentKey() ) != info.getMode() )
				{
					Set set = new HashSet( Arrays.asList( info ) );
					DocumentInfo.saveInfoRecords( set );
				}

				// Old files are removed first, so temp files renamed below do not clash with stale
				// ones.
				OfflineCache.deleteFiles( documentId,
					DocumentFileType.BODY,
					DocumentFileType.IMAGE,
					DocumentFileType.ROWS,
					DocumentFileType.TABLE );

				String sql = "INSERT OR REPLACE INTO DocumentInfoRecord SELECT * FROM InfoRecord WHERE id = " + documentId;
				statement.execute( sql );

				long ts = System.currentTimeMillis();

				// The subselect reads the old row's document_size before it is replaced, so the
				// size survives; fileversion is always 1, and date and lastuse share one
				// timestamp.
				sql =
					"INSERT OR REPLACE INTO DocumentFiles ( id, fileversion, favorite, system, date, lastuse, document_size ) VALUES(" +
					documentId +
					"," + 1 +
					"," + ( isFavorite ? 1 : 0 ) +
					"," + ( ProductRegistry.isReservedId( tmpDocId ) ? 1 : 0 ) +
					"," + ts +
					"," + ts +
					", ( SELECT document_size FROM DocumentFiles WHERE id = " + documentId + " ) )";

				statement.execute( sql );
				connection.commit();

				// The flag is changed only after the commit succeeded, so a failed insert leaves
				// the old version in place.
				actualFlags.backup();

				actualFlags.setValue( documentId, OfflineCache.getInfoRecordVersions().getValue( documentId ) );
				actualFlags.flush();

				actualFlags.deleteBackup();
			}

			// Runs on both paths, after the files are registered.
			OfflineCache.removeTempSuffix( documentId,
				DocumentFileType.BODY,
				DocumentFileType.IMAGE,
				DocumentFileType.ROWS,
				DocumentFileType.TABLE );
		}
		catch( Exception e )
		{
			AppUtils.logException( e );
		}
		finally
		{
			// Eviction runs after every attempt, including failed ones.
			ImageSet.close( statement );

			cleanupOldDocuments();
		}
	}

	/**
	 * Each map key names a temp REVL file that must exist; each entry becomes one RevFile row.
	 */
	static void writeReverseLinks( int documentId, Map data )
	{
		Statement statement = null;

		try
		{
			// All keys are checked before anything is written, so one missing file aborts the
			// whole save.
			for( Object key : data.keySet() )
			{
				if( OfflineCache.hasTempFile( documentId, key.toString(), DocumentFileType.REVL ) == false )
				{
					throw new Exception( "Missing temp rev file: " + key );
				}
			}

			FlagFile actual = OfflineCache.getRevLinkVersions();
			FlagFile strict = OfflineCache.getVinfAlternateVersions();

			// A version change means the existing REVL files are outdated and are deleted before
			// the new rows go in.
			if( actual.getValue( documentId ) != strict.getValue( documentId ) )
			{
				OfflineCache.deleteFiles( documentId, new DocumentFileType[] { DocumentFileType.REVL } );
			}

			Connection connection = OfflineCache.getConnection();
			statement = connection.createStatement();

			for( Map.Entry entry : (Set<Map.Entry>) data.entrySet() )
			{
				String sql = "INSERT OR REPLACE INTO RevFile VALUES(" + documentId + "," + entry.getKey() + "," + entry.getValue() + ")";
				statement.execute( sql );
			}

			connection.commit();

			// Neither flag changes before this point, so this repeats the decision made above.
			if( actual.getValue( documentId ) != strict.getValue( documentId ) )
			{
				actual.backup();

				actual.setValue( documentId, strict.getValue( documentId ) );
				actual.flush();

				actual.deleteBackup();
			}

			OfflineCache.removeTempSuffix( documentId, DocumentFileType.REVL );
		}
		catch( Exception e )
		{
			AppUtils.logException( e );
		}
		finally
		{
			ImageSet.close( statement );

			cleanupOldDocuments();
		}
	}

	/**
	 * Overwrites the file and adds only the size difference to the cache total.
	 */
	public static void writeFile( int documentId,
		String name,
		String extensionWithoutPoint,
		byte[] bytes,
		String filename )
	{
		BufferedOutputStream output = null;
		try
		{
			long actualSize = bytes.length;

			File file = new File( filename );
			if( file.exists() == false )
			{
				file.createNewFile();
			}
			else
			{
				// Replacing a 1500 byte file with 1000 bytes records -500.
				actualSize = actualSize - file.length();
			}

			OfflineCache.addSize( documentId, name, extensionWithoutPoint, actualSize );

			// Append is false, so existing content is truncated.
			output = new BufferedOutputStream( new FileOutputStream( file, false ) );

			output.write( bytes );
		}
		catch( Exception e )
		{
			AppUtils.logException( e );
		}
		finally
		{
			ImageSet.close( output );

			// Eviction runs here only for ids of zero or below.
			if( documentId <= 0 )
			{
				cleanupOldDocuments();
			}
		}
	}

	/**
	 * Returns at once while space remains; otherwise deletes documents oldest lastuse first until
	 * it does.
	 */
	static void cleanupOldDocuments()
	{
		OfflineCacheSettings cacheSettings = AppStart.getSession().getSession().getOfflineCacheSettings();
		if( cacheSettings.hasRemaining() )
		{
			return;
		}

		Statement statement = null;
		ResultSet resultSet = null;

		try
		{
			FlagFile actual = OfflineCache.getDocumentVersions();
			FlagFile actualReverse = OfflineCache.getRevLinkVersions();

			// Both flag files are backed up before any delete, because several ids may be
			// invalidated in one pass.
			actual.backup();
			actualReverse.backup();

			Connection connection = OfflineCache.getConnection();

			statement = connection.createStatement();

			// Favorites and system documents are never evicted.
			String sql =
				"SELECT id FROM DocumentFiles WHERE favorite = 0 AND system = 0 ORDER BY lastuse ASC";

			resultSet = statement.executeQuery( sql );

			while( resultSet.next() )
			{
				// Space is rechecked before each deletion, so no more documents are removed than
				// needed.
				if( cacheSettings.hasRemaining() )
				{
					break;
				}

				AppUtils.logInfo( "Available space: " + cacheSettings.getLimit() );
				AppUtils.logInfo( "Free space: " + cacheSettings.getRemaining() );

				int id = resultSet.getInt( 1 );
				AppUtils.logInfo( "Delete old files: " + id );

				OfflineCache.deleteFiles( id );
				statement.execute( "DELETE FROM DocumentFiles WHERE id = " + id );
				statement.execute( "DELETE FROM DocumentInfoRecord WHERE id = " + id );
				statement.execute( "DELETE FROM RevFile WHERE id = " + id );

				// Marking both versions INVALID forces the data to be fetched again on next use.
				actual.setValue( id, OfflineUpdater.INVALID );
				actualReverse.setValue( id, OfflineUpdater.INVALID );
			}

			connection.commit();

			actual.flush();
			actualReverse.flush();

			actual.deleteBackup();
			actualReverse.deleteBackup();
		}
		catch( Exception e )
		{
			AppUtils.logException( e );
		}
		finally
		{
			ImageSet.close( resultSet );

			ImageSet.close( statement );
		}

		// Checked even after an exception; if eviction could not free enough space, a GIVEN_SIZE
		// problem is reported.
		if( cacheSettings.hasRemaining() == false )
		{
			StorageChecker.reportProblem( StorageProblem.GIVEN_SIZE );
		}
	}

	/**
	 * Throws when no row exists; a version mismatch is only logged and the record is still
	 * returned.
	 */
	public static DocumentRecord loadDocumentInfo( int documentId )
	{
		try
		{
			Statement statement = null;
			ResultSet resultSet = null;

			try
			{
				statement = OfflineCache.getConnection().createStatement();
				resultSet = statement.executeQuery( "SELECT * FROM DocumentInfoRecord WHERE id = " + documentId );

				if( resultSet.next() )
				{
					DocumentRecord infoRecord = RecordFragment.loadInfoRecord( resultSet );
					if( infoRecord.getMode() != OfflineCache.getDocumentVersions().getValue( documentId ) )
					{
						AppUtils.logInfo( "Inconsistent state: versions are not equals." );
					}

					return infoRecord;
				}

				throw new Exception( "Document is not found: " + documentId );
			}
			finally
			{
				ImageSet.close( resultSet );
				ImageSet.close( statement );
			}
		}
		catch( Exception e )
		{
			throw rethrow( e );
		}
	}

	/**
	 * Returns the date column written when the files were last replaced, or throws if the id is
	 * unknown.
	 */
	public static long getDocumentDate( int documentId )
	{
		try
		{
			Statement statement = null;
			ResultSet resultSet = null;

			try
			{
				statement = OfflineCache.getConnection().createStatement();
				resultSet = statement.executeQuery( "SELECT date FROM DocumentFiles WHERE id = " + documentId );

				if( resultSet.next() )
				{
					return resultSet.getLong( 1 );
				}

				throw new Exception( "Document is not found: " + documentId );
			}
			finally
			{
				ImageSet.close( resultSet );
				ImageSet.close( statement );
			}
		}
		catch( Exception e )
		{
			throw rethrow( e );
		}
	}

	/**
	 * Set by readDocumentInfos to unmodifiable collections: names keyed by id, links in stream
	 * order.
	 */
	public Map names;
	public List links;

	public DocumentInfos()
	{
		super();
	}

	public DocumentInfos( Map names, List links )
	{
		super();
		this.names = names;
		this.links = links;
	}

	public Map getNames()
	{
		return this.names;
	}

	public List getLinks()
	{
		return this.links;
	}

	/**
	 * The stream is zlib-inflated and closed through the reader.
	 */
	public static DocumentInfos readDocumentInfos( InputStream stream )
	throws IOException
	{
		RecordReader record = null;
		try
		{
			record = new RecordReader( new InflaterInputStream( stream ) );

			Map names = new LinkedHashMap();
			List links = new ArrayList();

			// The count byte is shifted by 128, so a stored -128 means no entries.
			for( int i = 0, n = record.readByte() + 128; i < n; i++ )
			{
				int id = record.readUInt24();
				String name = record.readStringValue();
				// A repeated id replaces the name but keeps its first position in the
				// LinkedHashMap.
				names.put( id, name );

				for( int j = 0, m = record.readUInt24(); j < m; j++ )
				{
					int offset = record.readUInt24();
					String key = record.readStringValue();
					short lang = record.readShort();
					short retfile = record.readShort();
					int destId = record.readUInt24();
					// Links from all entries go into one flat list, each tagged with its source
					// id.
					links.add( new Link( id, offset, key, lang, retfile, destId ) );
				}
			}

			return new DocumentInfos(
				Collections.unmodifiableMap( names ), Collections.unmodifiableList( links ) );
		}
		finally
		{
			ImageSet.close( record );
		}
	}

	public static List readIntList( InputStream stream )
	{
		RecordReader record = null;
		try
		{
			// Unlike readDocumentInfos, this stream is read raw without inflating; a 24-bit count
			// precedes the 24-bit values.
			record = new RecordReader( stream );

			List ids = new ArrayList();

			for( int i = 0, m = record.readUInt24(); i < m; i++ )
			{
				ids.add( record.readUInt24() );
			}

			return ids;
		}
		finally
		{
			ImageSet.close( record );
		}
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		// T is inferred as RuntimeException at call sites, so the checked exception escapes as is;
		// the return type only lets callers write throw.
		throw (T) thrown;
	}
}
