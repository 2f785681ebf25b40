package app.search;

import csv.CsvField;
import csv.CsvRecord;
import csv.CsvReader;

/**
 * Static helpers that read and write comma-separated records through CsvReader and CsvRecord.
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
	 * Returns a quoted field's content, "" when the field is empty before a comma, and null when
	 * the first character after any spaces or tabs is 0.
	 */
	public static String readField(CsvReader reader)
	{

		char ch = reader.b();

		while ( ch == ' ' || ch == '\t' )
			ch = reader.b();
		switch ( ch )
		{
			case '\'' :
			case '"' :
				// A field may open with a single or double quote and must close with the same
				// character on the same line. A 0, '\n' or '\r' before the close raises an error.
				char quote = ch;
				StringBuilder buffer = new StringBuilder();
				for ( ;; )
				{
					ch = reader.b();
					if ( ch == quote )
					{
						char next = reader.b();
						// a following double quote escapes the closing quote
						if ( next == '"' )
							buffer.append(ch);
						else
						{
							if ( next > 0 )
								reader.a();
							return buffer.toString();
						}
					}
					else
					{
						if ( ch == 0
								|| ch == '\n'
								|| ch == '\r' )
						{
							throw reader.a("Missing close quote '"
									+ quote
									+ "'.");
						}
						buffer.append(ch);
					}
				}
			case ',' :
				reader.a();
				return "";
			case 0 :
				return null;
		}
		reader.a();
		return reader.a(',');
	}

	public static CsvRecord readRecord(CsvReader reader)
	{
		CsvRecord record = new CsvRecord();
		for ( ;; )
		{
			String value = readField(reader);
			char ch = reader.b();
			// && binds tighter than ||, so this returns null at the end of input, or when the
			// first field is empty and no comma follows it (a blank line).
			if ( value == null || record.a() == 0
					&& value.length() == 0
					&& ch != ',' )
				return null;

			record.a(value);
			// After a field, spaces are passed over and a comma starts the next field. '\n', '\r'
			// or 0 ends the record; any other character throws with the character and its code,
			// e.g. ';' (59).
			while ( ch != ',' )
			{
				switch ( ch )
				{
					default :
						throw reader.a("Bad character '"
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
				ch = reader.b();
			}
		}
	}
	
	/**
	 * Returns null when no record can be read.
	 */
	public static CsvField matchRecord(CsvRecord headerRecord, CsvReader reader)
	{
		CsvRecord cr = readRecord(reader);
		if (cr != null) {
			return cr.a(headerRecord);
		}
		return null;
	}
	public static String formatRecord(CsvRecord record)
	{
		StringBuilder sb = new StringBuilder();

		for ( int i = 0; i < record.a(); i++ )
		{
			if ( i > 0 )
				sb.append(',');
			Object value = record.d(i);
			if ( value != null )
			{
				String s = value.toString();
				// A non-empty value that contains a comma, CR, LF or NUL, or starts with '"', is
				// wrapped in quotes. Inside, '"' and characters below space are left out, so a,"b
				// is written as "a,b".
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
		// Every record, even one with no fields, ends with '\n'.
		sb.append('\n');
		return sb.toString();
	}

	private static CsvRecord parseLine(String line)
	{
		CsvReader reader = new CsvReader(line);
		CsvRecord header = readRecord(reader);
		return readRowsMatching(header, reader);
	}

	public static CsvRecord readAllRecords(CsvReader csvRows)
	{
		CsvRecord header = readRecord(csvRows);
			return readRowsMatching(header, csvRows);
	}
	
	private static CsvRecord parseWith(CsvRecord hr, String line)
	{
		CsvReader reader = new CsvReader(line);
		return readRowsMatching(hr, reader);
		
	}

	/**
	 * Returns null for a null or empty header, or when no row matched. Reading stops at the first
	 * record that is null or for which r.a(hr) yields null.
	 */
	public static CsvRecord readRowsMatching(CsvRecord hr,
			CsvReader csvFields)
	{
		if ( hr == null || hr.a() == 0 )
			return null;
		CsvRecord rows = new CsvRecord();
		while ( true )
		{
			CsvRecord r = readRecord(csvFields);
			CsvField field = r == null ? null : r.a(hr);
			if ( field == null )
			  break;
			rows.a(field);
		}
		if ( rows.a() == 0 )
			return null;
		
		return rows;
	}
	
	/**
	 * The header comes from the first row's fi.b(). If either is missing the result is null.
	 */
	private static  String formatHeaderRows(CsvRecord rows)
	{
		CsvField fi = rows.e(0);
		if (fi != null) {
			CsvRecord header = fi.b();
			if (header != null)
				return formatRecord(header) + formatRows(header, rows);
		}
		return null;
	}
	
	public static String formatRows(CsvRecord header, CsvRecord rows)
	{
		// Returns null for an empty header. Null rows are skipped.
		if ( header == null || header.a() == 0 )
			return null;
		StringBuilder sb = new StringBuilder();
		
		for ( int i = 0; i < rows.a(); i++ )
		{
			CsvField fi = rows.e(i);
			if (fi != null)
				sb.append(formatRecord(fi.a(header)));
			
		}
		return sb.toString();
	}

}
