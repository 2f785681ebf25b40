/*
 * Decodes one tagged field per onMatch call into the inherited SearchRequest state, so a full
 * request is rebuilt by feeding it every field of a record in turn. Text fields are UTF-8 decoded
 * and normalized, and single numbers are read as big-endian ints. Lists and tables are filled
 * through RecordReader into collections that the new and init calls supply. Presence flags are set
 * from the header alone or from the first data byte, and encoding or read failures are logged
 * without being rethrown.
 */
package app.search2;

import app.search.RecordReader;
import app.search.SearchRequest;
import app.util.AppUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Fills a SearchRequest from tagged fields. The same header means a different field than in
 * SearchSettingsReader: 9 fills the college set here but the case-year set there. Headers without a
 * case, such as 4, are ignored.
 */
public final class ConfigSettingsReader extends SearchRequest {
	
	@Override
	public final void onMatch(final byte header, final byte[] data) {
		try {
			switch (header) {
				case 0:
					title = normalize(new String(data, "UTF-8"));
					return;
				case 1:
					// Reads the first four bytes big-endian, so data 00 00 00 0A gives 10; any
					// further bytes are ignored.
					startIndex = ByteBuffer.wrap(data).getInt();
					return;
				case 2:
					author = normalize(new String(data, "UTF-8"));
					return;
				case 3:
					source = normalize(new String(data, "UTF-8"));
					return;
				case 5:
					RecordReader.readShorts(newYears(), data);
					return;
				case 6:
					RecordReader.readIntValues(newNumbers(), data);
					return;
				case 7:
					RecordReader.readByteValues(newTypes(), data);
					return;
				case 8:
					RecordReader.readShortValues(newIssuers(), data);
					return;
				case 9:
					RecordReader.readIntValues(newColleges(), data);
					return;
				case 10:
					RecordReader.readByteValues(newCategories(), data);
					return;
				case 11:
					RecordReader.readByteValues(newLegalFields(), data);
					return;
				case 12:
					RecordReader.readIntValues(newTagSymbols(), data);
					return;
				// Shares the number set of header 6 but decodes it with readIntegers instead of
				// readIntValues.
				case 13:
					RecordReader.readIntegers(newNumbers(), data);
					return;
				case 14:
					number = normalize(new String(data, "UTF-8"));
					return;
				case 15:
					reference = normalize(new String(data, "UTF-8"));
					return;
				case 16:
					page = ByteBuffer.wrap(data).getInt();
					return;
				case 17:
					rows = ByteBuffer.wrap(data).getInt();
					return;
				case 18:
					RecordReader.readShortTable(getHitMap(), data);
					return;
				case 19:
					// Headers 19, 20 and 23 to 32 fill collections and tables obtained from init calls.
					RecordReader.readByteLinkedMaps(initMetadata(), data);
					return;
				case 20:
					RecordReader.readIntShortLists(initTags(), data);
					return;
				case 21:
					date = normalize(new String(data, "UTF-8"));
					return;
				case 22:
					court = normalize(new String(data, "UTF-8"));
					return;
				case 23:
					RecordReader.readByteLinkedMaps(initAttributes(), data);
					return;
				case 24:
					RecordReader.readByteLinkedMaps(initExtras(), data);
					return;
				case 25:
					RecordReader.readByteValues(initSubjects(), data);
					return;
				case 26:
					RecordReader.readIntValues(initNotes(), data);
					return;
				case 27:
					// Headers 27, 29, 33 and 34 read no payload; the header's presence alone sets
					// the flag.
					markNegationFound(true);
					return;
				case 28:
					RecordReader.readByteBoolMap(initFlags(), data);
					return;
				case 29:
					markQueryReplaced(true);
					return;
				case 30:
					RecordReader.readIntValues(initKeywords(), data);
					return;
				case 31:
					endIndex = ByteBuffer.wrap(data).getInt();
					return;
				case 32:
					RecordReader.readStringList(initFilterList(), data);
					return;
				case 33:
					setExactMatch(true);
					return;
				case 34:
					setStrictMode(true);
					return;
				case 35:
					// Headers 35 to 42 build a Boolean from the first data byte: 0 gives FALSE,
					// any other value gives TRUE.
					setHasPdf(Boolean.valueOf(0 != data[0]));
					return;
				case 36:
					setHasAbstract(Boolean.valueOf(0 != data[0]));
					return;
				case 37:
					setHasImages(Boolean.valueOf(0 != data[0]));
					return;
				case 38:
					setHasFootnotes(Boolean.valueOf(0 != data[0]));
					return;
				case 39:
					setHasSummary(Boolean.valueOf(0 != data[0]));
					return;
				case 40:
					setHasFullText(Boolean.valueOf(0 != data[0]));
					return;
				case 41:
					setHasTables(Boolean.valueOf(0 != data[0]));
					return;
				case 42:
					setHasAppendix(Boolean.valueOf(0 != data[0]));
					return;
				case 43:
					RecordReader.readIntValues(initCitations(), data);
					return;
			}
		} catch (final UnsupportedEncodingException arg) {
			AppUtils.logException(arg);
		} catch (final IOException arg) {
			AppUtils.logException(arg);
		}
	}
	
}
