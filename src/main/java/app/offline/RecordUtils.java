/*
 * Static helpers for the offline cache. They build two-level directory paths from numeric ids,
 * create those directories, and format collections as parenthesised comma lists. They also read a
 * DocumentRecord from a result-set row whose 16 columns come in a fixed order, then query
 * TitleLink2 on the OfflineCache connection for the record's link chains.
 */
package app.offline;

import base.DocumentRecord;

import app.search.RecordReader;
import app.util.AppUtils;
import app.view.ImageSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;

public final class RecordUtils
{
	private RecordUtils()
	{
	}

	/**
	 * Splits the id into thousands and hundreds folders: 123456 gives 123456 / 1000 = 123 and 456
	 * / 100 = 4, so the path is "123/4/123456" with the platform separator.
	 */
	public static StringBuilder pathForId(int id)
	{
		final StringBuilder path = new StringBuilder();
		path.append(id / 1000).append(File.separator).append((id % 1000 / 100)).append(File.separator);
		path.append(String.valueOf(id));
		return path;
	}

	public static StringBuilder pathForIdWithPrefix(String path, int id)
	{
		final StringBuilder builder = new StringBuilder(path);
		builder.append(File.separator).append(pathForId(id));
		return builder;
	}

	/**
	 * Creates at most two missing ancestor levels with mkdir, matching the two folders pathForId
	 * adds, and ignores the results. The file itself is not created, and nothing happens if the
	 * file or its parent already exists.
	 */
	public static void ensureDirectory(String path)
	{
		final File file = new File(path);
		if (!file.exists() && !file.getParentFile().exists())
		{
			if (!file.getParentFile().getParentFile().exists())
				file.getParentFile().getParentFile().mkdir();
			file.getParentFile().mkdir();
		}
	}

	/**
	 * [1, 2, 3] gives "(1,2,3)" and an empty collection gives "()"; a null item is written as
	 * "null".
	 */
	public static String formatList(Collection list)
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("(");
		String separator = "";
		for (Iterator i = list.iterator(); i.hasNext(); )
		{
			final Object item = i.next();
			builder.append(separator);
			separator = ",";
			builder.append(item);
		}
		builder.append(")");
		return builder.toString();
	}

	public static DocumentRecord readInfoRecord(ResultSet rs) throws SQLException
	{
		final DocumentRecord result = new DocumentRecord();
		result.setDocumentKey(rs.getInt(1));
		result.setYear(rs.getShort(2));
		result.setFirstNumber((int)rs.getShort(3));
		result.setLastNumber((int)rs.getShort(4));
		result.setCategoryCode(rs.getShort(5));
		result.setPublishYearCode(rs.getShort(6));
		result.setValidFrom(rs.getShort(7));
		result.setValidTo(rs.getShort(8));
		result.setTypeCode(rs.getByte(9));
		result.setRank(rs.getShort(10));
		result.setMode(rs.getByte(11));
		// Columns 12 to 14 hold semicolon-separated numbers, so "3;17" gives {3, 17}. A value that
		// doesn't parse or is out of range throws NumberFormatException out of this method.
		final String longFlags = rs.getString(12);
		if (longFlags != null)
		{
			final String longFlagValues[] = longFlags.split(";");
			final short flags[] = new short[longFlagValues.length];
			for (int i = 0; i < longFlagValues.length; i++)
				flags[i] = Short.valueOf(longFlagValues[i]).shortValue();
			result.setTagCodes(flags);
		}
		final String byteFlags = rs.getString(13);
		if (byteFlags != null)
		{
			final String byteFlagValues[] = byteFlags.split(";");
			final byte flags[] = new byte[byteFlagValues.length];
			for (int i = 0; i < byteFlagValues.length; i++)
				flags[i] = Byte.valueOf(byteFlagValues[i]).byteValue();
			result.setByteFlags(flags);
		}
		final String boxedCodes = rs.getString(14);
		if (boxedCodes != null)
		{
			final String boxedCodeValues[] = boxedCodes.split(";");
			final Short flags[] = new Short[boxedCodeValues.length];
			for (int i = 0; i < boxedCodeValues.length; i++)
				flags[i] = Short.valueOf(boxedCodeValues[i]);
			result.setBoxedCodes(flags);
		}
		result.setTitle(rs.getString(15));
		result.setSubtitle(rs.getString(16));
		result.loadTabs();
		Statement s = null;
		ResultSet items = null;
		try
		{
			s = OfflineCache.getConnection().createStatement();
			items = s.executeQuery("SELECT * FROM TitleLink2 WHERE id = " + result.getDocumentKey());
			// Only the first TitleLink2 row for the id is used; with no row the record is returned
			// without link chains.
			if (items.next())
			{
				final byte version = items.getByte(2);
				// Link chains are read only when the row's version byte equals the record's mode;
				// otherwise the mismatch is logged and the refs stay unset.
				if (result.getMode() == version)
				{
					final byte primaryData[] = items.getBytes(3);
					if (primaryData != null)
						result.setPrimaryRef(new RecordReader(new ByteArrayInputStream(primaryData)).readLinkChain(null, true));
					final byte secondaryData[] = items.getBytes(4);
					if (secondaryData != null)
						result.setSecondaryRef(new RecordReader(new ByteArrayInputStream(secondaryData)).readLinkChain(null, true));
				}
				else
					AppUtils.logInfo("InfoRecord and TitleLink versions do not match (id: " + result.getDocumentKey() +
							"): " + result.getMode() + " != " + version);
			}
		}
		finally
		{
			// Closes the query objects even when reading a link chain throws; the exception still
			// propagates to the caller.
			ImageSet.close(items);
			ImageSet.close(s);
		}
		return result;
	}
}
