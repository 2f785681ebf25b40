/*
 * Resolves a string id to an InputStream over the offline cache folder or its database. It returns
 * null when the id is unrecognised, the file is missing, or, with auto-update on, the cached
 * copy's versions disagree. openStream tries the PrefixTypeMap prefixes first, then the
 * GET_BY_HASH lookup code, then the IDS_ONLY list prefix, then special names and file extensions.
 * It also keeps the last measured read and write speeds, in megabits per second, as static state
 * that SpeedTest sets and needsSpeedTest reads.
 */
package app.offline;

import app.config.OfflineCacheSettings;
import app.database.ServerDataSource;
import app.search.ClassFileWriter;
import app.search.ListType;
import app.search.LookupMode;
import app.search.LookupQuery;
import app.search.LookupRequest;
import app.search.NamedInputStream;
import app.search.RevisionRequest;
import app.util.AppConfig;
import app.util.AppUtils;
import app.view.ImageSet;
import enter.AppStart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;

public final class ContentStreams
{
	private static final Map prefixTypes = new PrefixTypeMap();
	/**
	 * Null means not measured yet; SpeedTest's run replaces a null value with a fresh measurement.
	 */
	private static Double readSpeed = null;
	private static Double writeSpeed = null;
	private static final int WAIT_MILLIS = 25000;

	public static Double getReadSpeed()
	{
		return readSpeed;
	}

	public static void setReadSpeed(double speed)
	{
		readSpeed = speed;
	}

	public static Double getWriteSpeed()
	{
		return writeSpeed;
	}

	public static void setWriteSpeed(double speed)
	{
		writeSpeed = speed;
	}

	public static void runSpeedTest(boolean readTest, boolean writeTest)
	{
		OfflineExecutor.submit(new SpeedTest(readTest, writeTest));
	}

	public static void startDelayedSpeedTest(boolean readTest, boolean writeTest)
	{
		final DelayedSpeedTest test = new DelayedSpeedTest(true, true);
		test.start();
	}

	/**
	 * The conditions are checked in order and the first match decides. Once the earlier checks
	 * fall through, a read speed of 0.5 gives true, read 3.0 with write 2.0 gives false, and read
	 * 3.0 with write 5.0 gives true.
	 */
	public static boolean needsSpeedTest()
	{
		final OfflineCacheSettings cacheSettings = AppStart.getSession().getSession().getOfflineCacheSettings();
		if (!cacheSettings.isEnabledAndChecked())
			return false;
		else if (!AppConfig.isAutoUpdateEnabled())
			return true;
		else if (cacheSettings.isActive())
			return false;
		else if (!cacheSettings.isVisible())
			return true;
		else if (readSpeed == null)
			return false;
		else if (readSpeed < 1.0)	// less than 1 mbps
			return true;
		else if (writeSpeed != null && readSpeed < writeSpeed)
			return true;
		else
			return false;
	}

	public static InputStream openStream(String id)
	{
		try
		{
			// Prefixes are tried in map insertion order and the first match wins, so "GDC7S…" maps
			// to BODY before "GDC7" can match.
			for (Iterator iterator = prefixTypes.entrySet().iterator(); iterator.hasNext();)
			{
				final Map.Entry prefixType = (Map.Entry)iterator.next();
				if (id.startsWith((String)prefixType.getKey()))
				{
					// The rest of the id is split on commas into a numeric key and an optional
					// version: "GIMG123,4" gives key 123, version "4" and type IMAGE. A
					// non-numeric key throws NumberFormatException, which the generic handler logs
					// before null is returned.
					final String[] fields = id.substring(((String)prefixType.getKey()).length()).split(",");
					final int key = Integer.valueOf(fields[0]);
					if (AppConfig.isAutoUpdateEnabled() &&
							OfflineCache.getDocumentVersions().getValue(key) != OfflineCache.getVinfVersions().getValue(key))
						return null;
					final String version =  fields.length > 1 ? fields[1] : null;
					final String path = OfflineCache.getFilePath(key, version, (DocumentFileType)prefixType.getValue());
					return new FileInputStream(new File(path));
				}
			}
			if (id.startsWith(LookupMode.GET_BY_HASH.getCode()))
			{
				final LookupQuery query = LookupQuery.parse(id);
				// Versioned lookup kinds fall through to the final null.
				if (query != null && !query.getKind().isVersioned())
					if (query.getKind() == LookupMode.OBSOLETE_BY_NAME)
					{
						if (OfflineCache.getOfflineFolder() != null && !AppConfig.isAutoUpdateEnabled())
							return new FileInputStream(offlineFile(LookupMode.OBSOLETE_BY_NAME.getCode() + query.getName()));
					}
					else
					{
						final LookupRequest request = new LookupRequest(query);
						final String version = OfflineCache.getFormRuleVersion(request.getText());
						// A request with no name accepts any cached version; otherwise the name
						// must equal the cached form rule version.
						final boolean matches = request.getName() == null || request.getName().equals(version);
						if (OfflineCache.getOfflineFolder() != null && matches)
							return new NamedInputStream(new FileInputStream(offlineFile(request.getFileName())), version);
					}
			}
			else if (id.startsWith(ListType.IDS_ONLY.getPrefix()))
			{
				final RevisionRequest request = RevisionRequest.parse(id);
				switch (request.getListType())
				{
				case COUNT:
					if (AppConfig.isAutoUpdateEnabled())
						return null;
					return readRevisionCounts(request);
				case IDS_ONLY:
					if (AppConfig.isAutoUpdateEnabled() &&
							OfflineCache.getRevLinkVersions().getValue(request.getNumber()) != OfflineCache.getVinfAlternateVersions().getValue(request.getNumber()))
						return null;
					// The first of the request's first ids serves as the version part of the file
					// path.
					final String path = OfflineCache.getFilePath(request.getNumber(),
							String.valueOf(request.getFirstIds().iterator().next()), DocumentFileType.REVL);
					return new FileInputStream(new File(path));
				default:
					break;
				}
			}
			else
			{
				FileInputStream specialFile;
				// Transaction-flag files are matched before the auto-update check, so they are
				// served even with auto-update on; the later cases are served only with it off.
				if ((specialFile = openFileByValue(ServerDataSource.TRANSACTION_FLAGS, id)) != null)
					return specialFile;
				else if (AppConfig.isAutoUpdateEnabled())
					return null;
				else if (id.startsWith("FORMNAMESPACES2"))
				{
					// The substring keeps the "2": "FORMNAMESPACES2abc" becomes "xsd" + separator
					// + "2abc.dat".
					final String path = "xsd" + File.separator +
							id.substring("FORMNAMESPACES".length()) + ".dat";
					return new FileInputStream(offlineFile(path));
				}
				else if ((specialFile = openFileByValue(ServerDataSource.RESOURCE_FILES, id)) != null)
					return specialFile;
				else if (id.endsWith(".ids") || id.endsWith(".leg") || id.endsWith(".toc"))
					return new FileInputStream(offlineFile(id));
			}
		}
		catch (FileNotFoundException e)
		{
		}
		catch (Exception e)
		{
			// A FileNotFoundException, including a rejection by offlineFile, is swallowed
			// silently; any other failure is logged. Both end in null.
			AppUtils.logException(e);
		}
		return null;
	}

	/**
	 * Resolves name under the offline folder and compares canonical paths, so a name such as
	 * "../x" that leads outside the folder is rejected with FileNotFoundException.
	 */
	private static File offlineFile(String name) throws IOException
	{
		final String folder = OfflineCache.getOfflineFolder();
		final File file = new File(folder + name);
		final String basePath = new File(String.valueOf(folder)).getCanonicalPath();
		// The trailing separator stops a sibling folder such as "cache2" from passing as inside
		// "cache".
		final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!file.getCanonicalPath().startsWith(prefix))
			throw new FileNotFoundException(name);
		return file;
	}

	/**
	 * Returns a stream for the first entry whose value equals id, opening the file named by that
	 * entry's key; every value must be a String.
	 */
	private static FileInputStream openFileByValue(Map values, String id) throws FileNotFoundException
	{
		for (Iterator iterator = values.entrySet().iterator(); iterator.hasNext();)
		{
			final Map.Entry value = (Map.Entry)iterator.next();
			if (((String)value.getValue()).equals(id))
				return new FileInputStream(new File(OfflineCache.getOfflineFolder() + (String)value.getKey()));
		}
		return null;
	}

	/**
	 * Writes each matching quantity as an int through ClassFileWriter. On failure the error is
	 * logged and the stream holds whatever was written before it, possibly nothing.
	 */
	private static InputStream readRevisionCounts(RevisionRequest request)
	{
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		final ClassFileWriter output = new ClassFileWriter(buffer);
		Statement s = null;
		ResultSet rs = null;
		try
		{
			s = OfflineCache.getConnection().createStatement();
			rs = s.executeQuery("SELECT quantity FROM RevFile WHERE id = " + request.getNumber() +
					" and type in " + base.RecordFragment.joinCollection(request.getFirstIds()));
			while (rs.next())
				output.writeInt(rs.getInt(1));
		}
		catch (Exception e)
		{
			AppUtils.logException(e);
		}
		finally
		{
			ImageSet.close(output);
			ImageSet.close(rs);
			ImageSet.close(s);
		}
		// The stream is built after the finally block, so it holds the buffer's contents as they
		// stand once output is closed.
		return new ByteArrayInputStream(buffer.toByteArray());
	}
}
