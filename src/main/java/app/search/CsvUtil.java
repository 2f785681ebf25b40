/*
 * Reads and writes comma-separated text using org.json types. readField takes one field from a
 * JSONTokener, readRecord collects fields into a JSONArray up to a line end, and readRowsMatching
 * pairs each later record with a header record as a JSONObject. All readers advance the same
 * tokener, so the header must be read before the rows. Writing runs the other way: formatRows puts
 * each object in header order and formatRecord joins it into one line.
 */
package app.search;

import org.json.JSONObject;
import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * Static helpers that read and write comma-separated records through JSONTokener and JSONArray.
 */
public class CsvUtil
{

	String text = null;
	byte[] bytes = null;
	private RequestHandler theApp = null;



	public CsvUtil(RequestHandler rh)
	{
		
		super();
	}
	public CsvUtil(){
		
	}
	/**
	 * Skips leading spaces and tabs. A field opened by a single or double quote runs to the
	 * matching quote, so "a""b" yields a"b. A line end or the end of input inside the quotes is a
	 * syntax error. A bare comma yields an empty string, and the end of input yields null.
	 */
	public static String readField(JSONTokener reader)
	{

		char ch = reader.next();

		while ( ch == ' ' || ch == '\t' )
			ch = reader.next();
		switch ( ch )
		{
			case '\'' :
			case '"' :
				char quote = ch;
				StringBuilder buffer = new StringBuilder();
				for ( ;; )
				{
					ch = reader.next();
					if ( ch == quote )
					{
						char next = reader.next();
						// a following double quote escapes the closing quote
						if ( next == '"' )
							buffer.append(ch);
						else
						{
							// The comma or line end after the closing quote is pushed back for
							// readRecord to read. At the end of input next() gave 0, so nothing is
							// pushed back.
							if ( next > 0 )
								reader.back();
							return buffer.toString();
						}
					}
					else
					{
						if ( ch == 0
								|| ch == '\n'
								|| ch == '\r' )
						{
							throw reader.syntaxError("Missing close quote '"
									+ quote
									+ "'.");
						}
						buffer.append(ch);
					}
				}
			case ',' :
				reader.back();
				return "";
			case 0 :
				return null;
		}
		// For an unquoted field, the first character is put back and the text up to the next comma
		// is returned.
		reader.back();
		return reader.nextTo(',');
	}

	/**
	 * Returns null at the end of input and for a blank line, meaning an empty first field that is
	 * not followed by a comma. After a quoted value only spaces may come before the comma or line
	 * end, so "a" x fails at x.
	 */
	public static JSONArray readRecord(JSONTokener reader)
	{
		JSONArray record = new JSONArray();
		for ( ;; )
		{
			String value = readField(reader);
			char ch = reader.next();
			if ( value == null || record.length() == 0
					&& value.length() == 0
					&& ch != ',' )
				return null;

			record.put(value);
			while ( ch != ',' )
			{
				switch ( ch )
				{
					default :
						throw reader.syntaxError("Bad character '"
								+ ch
								+ "' ("
								+ (int) ch
								+ ").");
					case '\n' :
					case '\r' :
					case 0 :
						return record;
					case ' ' :
						break;
				}
				ch = reader.next();
			}
		}
	}
	
	/**
	 * Reads one record and keys its values by the header names. Returns null at the end of input
	 * or on a blank line.
	 */
	public static JSONObject matchRecord(JSONArray headerRecord, JSONTokener reader)
	{
		JSONArray cr = readRecord(reader);
		if (cr != null) {
			return cr.toJSONObject(headerRecord);
		}
		return null;
	}
	/**
	 * A value containing a comma, line break or NUL, or starting with a double quote, is wrapped
	 * in double quotes. Inside the quotes every double quote and every character below space is
	 * dropped, so say "hi", ok becomes "say hi, ok". A null entry leaves an empty slot, and the
	 * line always ends with a newline.
	 */
	public static String formatRecord(JSONArray record)
	{
		StringBuilder sb = new StringBuilder();

		for ( int i = 0; i < record.length(); i++ )
		{
			if ( i > 0 )
				sb.append(',');
			Object value = record.opt(i);
			if ( value != null )
			{
				String s = value.toString();
				if ( s.length() > 0
						&& (s.indexOf(',') >= 0 ||
								s.indexOf('\n') >= 0 ||
								s.indexOf('\r') >= 0 ||
								s.indexOf(0) >= 0 || s
								.charAt(0) == '"') )
				{
					sb.append('"');
					int n = s.length();
					for ( int j = 0; j < n; j++ )
					{
						char c = s.charAt(j);
						if ( c >= ' ' && c != '"' )
							sb.append(c);
					}
					sb.append('"');
				} else
					sb.append(s);
			}
		}
		sb.append('\n');
		return sb.toString();
	}

	/**
	 * The first record of the string is the header, and the later lines become rows.
	 */
	private static JSONArray parseLine(String line)
	{
		JSONTokener reader = new JSONTokener(line);
		JSONArray header = readRecord(reader);
		return readRowsMatching(header, reader);
	}

	public static JSONArray readAllRecords(JSONTokener csvRows)
	{
		JSONArray header = readRecord(csvRows);
			return readRowsMatching(header, csvRows);
	}
	
	private static JSONArray parseWith(JSONArray hr, String line)
	{
		JSONTokener reader = new JSONTokener(line);
		return readRowsMatching(hr, reader);
		
	}

	/**
	 * Returns null for a null or empty header, or when no row matched. Reading stops at the first
	 * record that is null or for which r.toJSONObject(hr) yields null.
	 */
	public static JSONArray readRowsMatching(JSONArray hr,
			JSONTokener csvFields)
	{
		if ( hr == null || hr.length() == 0 )
			return null;
		JSONArray rows = new JSONArray();
		while ( true )
		{
			JSONArray r = readRecord(csvFields);
			JSONObject field = r == null ? null : r.toJSONObject(hr);
			if ( field == null )
			  break;
			rows.put(field);
		}
		if ( rows.length() == 0 )
			return null;
		
		return rows;
	}
	
	/**
	 * The header comes from the first row's fi.names(). If either is missing the result is null.
	 */
	private static  String formatHeaderRows(JSONArray rows)
	{
		JSONObject fi = rows.optJSONObject(0);
		if (fi != null) {
			JSONArray header = fi.names();
			if (header != null)
				return formatRecord(header) + formatRows(header, rows);
		}
		return null;
	}
	
	/**
	 * Entries that are not JSONObjects are skipped. Each row's values follow the header's name
	 * order.
	 */
	public static String formatRows(JSONArray header, JSONArray rows)
	{
		if ( header == null || header.length() == 0 )
			return null;
		StringBuilder sb = new StringBuilder();
		
		for ( int i = 0; i < rows.length(); i++ )
		{
			JSONObject fi = rows.optJSONObject(i);
			if (fi != null)
				sb.append(formatRecord(fi.toJSONArray(header)));
			
		}
		return sb.toString();
	}

}
