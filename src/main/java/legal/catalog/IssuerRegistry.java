/*
 * Loads issuer codes and names from a data file into a name map that keeps file order, plus a
 * code-to-position index. It then serves issuer lists for each document scope. For a scope, it
 * gathers the related codes of every document type filed under it and returns the issuers whose
 * codes are among them, in file order. Results are cached per scope, and scope filtering reads
 * DocumentType's scope index, which loading fills.
 */
package legal.catalog;

import app.search.RecordReader;

import app.util.AppUtils;
import app.util.IntStringPair;

import enter.AppStart;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IssuerRegistry {
		
	private static int ALL_ISSUERS_CODE = 30001;

	public static final List issuers = new ArrayList();
	
	private static Map names = new LinkedHashMap(1000);
	private static Map filterCache = new HashMap();
	private static Map indexes = new HashMap();

	public static void load() {

		RecordReader reader = null;
		try {
			// Clearing first makes a reload replace the earlier data rather than merge with it.
			names.clear();
			indexes.clear();
			issuers.clear();
			reader = AppStart.getSession().getDocumentStore().openDataFile("issuers2.dat", true);
			
			// pos counts records from 0. EOFException ends the loop normally, while other
			// exceptions are swallowed without logging and leave only the records read so far.
			for (int pos = 0;; pos++) {
				final short code = reader.readShort();
				final String name = reader.readUTF();
				// A repeated code overwrites the name but keeps its first place in the iteration
				// order, while its index moves to the later position.
				names.put(Integer.valueOf(code), name);
				indexes.put(Integer.valueOf(code), Integer.valueOf(pos));
			}

		} catch (EOFException eof) {
			
		} catch (Exception e) {
			
		} finally {
			AppUtils.closeQuietly(reader);
		}
		
		// Code 0 gets a fallback name only when some issuers were read and the file had none for
		// 0; it goes last in the iteration order.
		if (names.size() > 0 && !names.containsKey(Integer.valueOf(0))) {
			names.put(Integer.valueOf(0), "- minden más -");
		}
		
		// After load, issuers holds only this entry, or nothing when the file does not name code
		// 30001.
		if (names.get(Integer.valueOf(ALL_ISSUERS_CODE)) != null) {
			issuers.add(new IntStringPair(ALL_ISSUERS_CODE, (String)names.get(Integer.valueOf(ALL_ISSUERS_CODE))));
		}
	}

	private static String nameOf(int code) { return (String)names.get(Integer.valueOf(code)); }
	
	public static List getIssuersFor(DocScope scope) {
		
		List filteredIssuers = (List)filterCache.get(scope);
		// A null result is stored as well, but get then returns null again, so a scope without
		// types is rebuilt on every call.
		if (filteredIssuers == null) {
			final List docs = DocumentType.getDocsFor(scope);
			if (docs == null) {
				filteredIssuers = null;
			} else {
				// Related shorts are boxed as Integer so they compare equal to the Integer keys of
				// the name map.
				final Set codes = new HashSet(10*docs.size());
				for (DocumentType doc : (List<DocumentType>)docs) {
					final short[] relatedCodes = doc.getRelatedCodes();
					for (int i = 0, len = relatedCodes.length; i < len; codes.add(Integer.valueOf(relatedCodes[i++])));
				}
				filteredIssuers = new ArrayList();
				
				for (Map.Entry entry : (Set<Map.Entry>)names.entrySet()) {
					if (codes.contains(entry.getKey())) {
						filteredIssuers.add(new IntStringPair(((Integer)entry.getKey()).intValue(), (String)entry.getValue()));
					}
				}
			}
			filterCache.put(scope, filteredIssuers);
		}
		
		return filteredIssuers;
	}
	
	/**
	 * Performs the same computation as getIssuersFor but without the cache.
	 */
	private static List buildIssuers(DocScope scope) {
		final List docs = DocumentType.getDocsFor(scope);
		if (docs == null) {
			return null;
		} else {
			final Set codes = new HashSet(10*docs.size());
			for (DocumentType doc : (List<DocumentType>)docs) {
				final short[] relatedCodes = doc.getRelatedCodes();
				for (int i = 0, len = relatedCodes.length; i < len; codes.add(Integer.valueOf(relatedCodes[i++])));
			}
			final List filteredIssuers = new ArrayList();
			
			for (Map.Entry entry : (Set<Map.Entry>)names.entrySet()) {
				if (codes.contains(entry.getKey())) {
					filteredIssuers.add(new IntStringPair(((Integer)entry.getKey()).intValue(), (String)entry.getValue()));
				}
			}
			return filteredIssuers;
		}
	}
	
	/**
	 * Unknown codes give Integer.MAX_VALUE, so they sort after every known issuer; the file's
	 * third record gives 2.
	 */
	public static int indexOf(int code) {
		final Integer index;
		return (index = (Integer)indexes.get(Integer.valueOf(code))) == null ? Integer.MAX_VALUE : index.intValue();
	}
}
