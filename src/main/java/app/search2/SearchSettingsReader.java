/*
 * Decodes one tagged field per onMatch call into the inherited RecordList. Text is UTF-8 decoded
 * and normalized, and single counts are big-endian ints. Lists, sets and hit tables are filled
 * through RecordReader into collections from the create calls. Headers without a case, such as 4
 * and 11, are ignored, and decoding failures are logged rather than thrown.
 */
package app.search2;

import app.search.RecordList;
import app.search.RecordReader;
import app.search.SortOrder;
import app.util.AppUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class SearchSettingsReader extends RecordList {
	
	@Override
	public final void onMatch(final byte header, final byte[] data) {
		try {
			switch (header) {
				case 0:
					name = normalize(new String(data, "UTF-8"));
					return;
				case 1:
					// Only the first four bytes are read, big-endian, so 00 00 01 00 gives 256.
					count = ByteBuffer.wrap(data).getInt();
					return;
				case 2:
					titleText = normalize(new String(data, "UTF-8"));
					return;
				case 3:
					excludedText = normalize(new String(data, "UTF-8"));
					return;
				case 5:
					RecordReader.readShorts(createYear(), data);
					return;
				case 6:
					RecordReader.readIntValues(createNum(), data);
					return;
				case 7:
					RecordReader.readByteValues(createType(), data);
					return;
				case 8:
					RecordReader.readShortValues(createIssuer(), data);
					return;
				case 9:
					RecordReader.readIntValues(createCaseYear(), data);
					return;
				case 10:
					RecordReader.readIntValues(createCollege(), data);
					return;
				case 12:
					RecordReader.readShortValues(createBdtYear(), data);
					return;
				case 13:
					RecordReader.readIntValues(createBdtNum(), data);
					return;
				case 14:
					RecordReader.readByteValues(createBdtType(), data);
					return;
				case 15:
					RecordReader.readByteValues(createCategory(), data);
					return;
				case 16:
					RecordReader.readByteValues(createField(), data);
					return;
				case 17:
					RecordReader.readIntValues(createTagSymbol(), data);
					return;
				case 18:
					// Headers 18 to 20 fill the same sets as 6, 9 and 13 but decode them with
					// readIntegers.
					RecordReader.readIntegers(createNum(), data);
					return;
				case 19:
					RecordReader.readIntegers(createCaseYear(), data);
					return;
				case 20:
					RecordReader.readIntegers(createBdtNum(), data);
					return;
				case 21:
					omittedTerms = normalize(new String(data, "UTF-8"));
					return;
				case 22:
					omittedExcludedTerms = normalize(new String(data, "UTF-8"));
					return;
				case 23:
					// Headers 23 and 24 hold the from and to hit bounds as big-endian ints.
					fromHits = ByteBuffer.wrap(data).getInt();
					return;
				case 24:
					toHits = ByteBuffer.wrap(data).getInt();
					return;
				case 25:
					RecordReader.readShortTable(getHitMap(), data);
					return;
				case 26:
					try {
						// The text must match a SortOrder constant name exactly; any other name
						// leaves sortType unchanged.
						sortType = SortOrder.valueOf(new String(data, "UTF-8"));
					} catch (final IllegalArgumentException arg) {
						// an unknown sort order is ignored
					}
					return;
			}
		} catch (final UnsupportedEncodingException arg) {
			// A failure leaves the field as it was and is only logged.
			AppUtils.logException(arg);
		} catch (final IOException arg) {
			AppUtils.logException(arg);
		}
	}
	
}
