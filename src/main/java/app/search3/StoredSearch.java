package app.search3;

import app.search.UpdateException;
import base.DocumentRecord;
import enter.AppStart;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A search stored by the older settings store (PersonalStore subtype 4), read from its blob:
 * name, list mode, the type, source, issuer, subject and collection codes, the keyword groups,
 * the pattern type of each group, the hit paragraphs by document id and the result document ids,
 * then a flag and the chained query that follows. A blob that cannot be read gives an invalid
 * query.
 */
public final class StoredSearch {
	private String name;
	private boolean listMode;
	private final List types = new ArrayList();
	private final List sources = new ArrayList();
	private final List issuers = new ArrayList();
	private final List subjects = new ArrayList();
	private final List collections = new ArrayList();
	private final List keywords = new ArrayList();
	private final List patternTypes = new ArrayList();
	private Map documentMap;
	private final List resultIds = new ArrayList();
	private StoredSearch next;
	private boolean valid;

	public StoredSearch(InputStream stream) {
		try {
			read(new DataInputStream(stream));
			valid = true;
		} catch (Exception ex) {
			valid = false;
		}
	}

	private StoredSearch(DataInputStream in) throws IOException {
		read(in);
		valid = true;
	}

	private void read(DataInputStream in) throws IOException {
		name = in.readUTF();
		listMode = in.readBoolean();
		readInts(in, types);
		readInts(in, sources);
		readInts(in, issuers);
		readInts(in, subjects);
		readInts(in, collections);
		int groups = in.readInt();
		for (int i = 0; i < groups; i++) {
			List words = new ArrayList();
			int count = in.readInt();
			for (int j = 0; j < count; j++) {
				words.add(in.readUTF());
			}
			keywords.add(words);
		}
		int patterns = in.readInt();
		for (int i = 0; i < patterns; i++) {
			patternTypes.add(PatternType.valueOf(in.readUTF()));
		}
		int docs = in.readInt();
		if (docs > 0) {
			documentMap = new LinkedHashMap(docs);
			for (int i = 0; i < docs; i++) {
				Integer docId = Integer.valueOf(in.readInt());
				List paragraphs = new ArrayList();
				int count = in.readInt();
				for (int j = 0; j < count; j++) {
					paragraphs.add(Short.valueOf(in.readShort()));
				}
				documentMap.put(docId, paragraphs);
			}
		}
		readInts(in, resultIds);
		if (in.readBoolean()) {
			next = new StoredSearch(in);
		}
	}

	private static void readInts(DataInputStream in, List list) throws IOException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			list.add(Integer.valueOf(in.readInt()));
		}
	}

	public boolean isValid() {
		return valid;
	}

	public String getName() {
		return name;
	}

	public boolean isListMode() {
		return listMode;
	}

	public List getTypes() {
		return types;
	}

	public List getSources() {
		return sources;
	}

	public List getIssuers() {
		return issuers;
	}

	public List getSubjects() {
		return subjects;
	}

	public List getCollections() {
		return collections;
	}

	/**
	 * One list of words per group: 0 text, 1 title, 2 excluded text, 3 excluded title.
	 */
	public List getKeywords() {
		return keywords;
	}

	public List getPatternTypes() {
		return patternTypes;
	}

	/**
	 * Hit paragraphs (lists of Short) by document id; null when the blob held none.
	 */
	public Map getDocumentMap() {
		return documentMap;
	}

	/**
	 * The stored result list, each document looked up in the session's document store. A
	 * document the store does not know makes the list unusable.
	 */
	public Vector getResults() throws UpdateException {
		Vector results = new Vector(resultIds.size());
		for (Object id : resultIds) {
			DocumentRecord doc = AppStart.getSession().getDocumentStore().getDocument(((Integer) id).intValue());
			if (doc == null) {
				throw new UpdateException((byte) 19);
			}
			results.add(new SearchResult(null, doc));
		}
		return results;
	}

	public StoredSearch getNext() {
		return next;
	}
}
