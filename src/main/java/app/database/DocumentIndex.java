/*
 * Keeps a table of loaded document records keyed by id, plus lookup lists (issuers, types,
 * gazettes, abbreviations, courts, subjects, id tables) that the protected load methods read from
 * ".dat" files through the abstract openDataFile. Concrete subclasses supply storage access,
 * search and settings, and call the load methods to fill the shared tables; the synchronized
 * getters then answer lookups from them. Many lists store a code k under the key k-128, so
 * conversions add or subtract 128 at their edges. Lookups of unknown or damaged entries usually
 * return a fallback (a not-found title, -128, 99, an empty array or null) instead of throwing. The
 * covid id list carries an expiry time and isCovidDoc reloads it once that has passed.
 */
package app.database;

import base.JogAdatIdClassifier;
import base.Campaign;
import base.DocElement;
import base.DocumentRecord;
import base.Link;

import app.ui2.CaseIssuer;
import app.ui2.CaseMeta;

import app.search.CompanyRecord;
import app.search.FlagFile;
import app.search.NamedInputStream;
import app.search.RecordReader;
import app.search.RelationCollections;
import app.search.SearchRequest;
import app.search.UpdateException;

import app.search2.SearchSettingsReader;

import app.util.AppUtils;
import app.util.IntStringPair;
import app.util.NamedVector;
import app.util.Pair;
import app.util.AppConfig;

import app.config.Favorite;
import app.config.ViewKey;

import app.offline.DocumentInfos;
import app.offline.OfflineCache;

import legal.catalog.CatalogEntry;

import app.license.AppState;
import app.license.UiResources;

import app.DateCodes;
import app.HungarianStemmer;

import enter.AppStart;

import jComponents.ComboItem;
import jComponents.ProgressListener;
import jComponents.ProgressSupport;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public abstract class DocumentIndex {
	/**
	 * Progress listeners registered through addObserver; subclasses reach the same support object
	 * through this field or getObservers.
	 */
	protected ProgressSupport observers = new ProgressSupport();
	protected int revision;
	/**
	 * Loaded records by id, read by getCachedDocument, getTitles, getFlags, buildCodeMap and
	 * loadDocuments; no method in this class puts entries into it.
	 */
	protected Hashtable<Integer, DocumentRecord> documents = new Hashtable<>();
	/**
	 * Filled by buildCodeMap: each key groups a year value, rank, tag code and type code, and maps
	 * to the document keys in that group.
	 */
	protected Hashtable<GroupKey, int[]> docIdsByKey = new Hashtable<>();
	/**
	 * Ids for which getCachedDocument returns null and isWithdrawn returns true.
	 */
	protected Set<Integer> hiddenIds = new HashSet<>();
	protected Hashtable celexNames = new Hashtable();
	/**
	 * GazetteRecord objects from kozlony.dat, stored under their boxed short id; getDescription
	 * and getNameByCode read them.
	 */
	private Hashtable gazetteRecords = new Hashtable();
	/**
	 * Index read from multiplegazettes.dat mapped to the short array that follows it in the file.
	 */
	private Map multipleGazettes = new HashMap();
	/**
	 * Four issuer lists filled by loadKibLists; list 1 stores file codes raised by 128 and list 3
	 * holds "bármelyik" plus the special product codes.
	 */
	private ChoiceList[] kibLists;
	/**
	 * Five type lists filled by loadTipLists; list 1 holds raw lines of tip2.dat under their line
	 * index rather than under a code.
	 */
	private ChoiceList[] tipLists;
	/**
	 * Ten slots, of which loadJoteLists creates only 0, 1, 2 and 5; the others stay null.
	 */
	private ChoiceList[] joteLists;
	private ChoiceList spareList;
	/**
	 * Rebuilt by loadJoroFile on each load, always starting with key 0 and an empty label.
	 */
	protected ChoiceList joroList;
	/**
	 * List 0 maps a key to ";"-joined ids from gvhr.dat; list 1 maps a key to one value from
	 * tind.dat.
	 */
	private ChoiceList[] gvhrLists;
	private ChoiceList collegeList;
	/**
	 * Index id mapped to a Hashtable of block offsets to Integer arrays, filled by loadIdTable.
	 */
	protected Hashtable idTables;
	/**
	 * Table-of-contents vectors by document id; getTocItems fills it on demand through
	 * ensureLoaded, and evict drops entries.
	 */
	protected Hashtable tocCache;
	private Hashtable spareTable;
	protected Hashtable imageCache;
	protected Hashtable tableCache;
	private Map abbreviations;
	/**
	 * Starts as DB_NEW; getMode returns whatever the protected field holds.
	 */
	protected SourceMode dbMode;
	private Collection gazetteIds;
	private List subjects;
	private Collection covidDocIds;
	/**
	 * isCovidDoc reads the Calendar kept here under the covid id collection when it logs a reload.
	 */
	protected Map expiryTimes;
	/**
	 * A covid dokumentumlista érvényességi ideje órákban.
	 */
	private static final int EXPIRY_HOURS = 12;
	/**
	 * CatalogEntry objects from courts2.dat keyed by their short court code; findBestCourt looks
	 * up issuer id + 30000.
	 */
	private Map courts;
	/**
	 * Inicializálja a listákat és a táblákat.
	 */
	public DocumentIndex() {
		// Only the array sizes are fixed here; the ChoiceList objects in the kib, tip, jote and
		// gvhr arrays are created by their load methods, which must run before the getters that
		// index them.
		kibLists = new ChoiceList[4];
		tipLists = new ChoiceList[5];
		joteLists = new ChoiceList[10];
		new ChoiceList();
		joroList = new ChoiceList();
		gvhrLists = new ChoiceList[2];
		collegeList = new ChoiceList();
		idTables = new Hashtable();
		tocCache = new Hashtable();
		new Hashtable();
		imageCache = new Hashtable();
		tableCache = new Hashtable();
		abbreviations = new HashMap();
		// Stays DB_NEW unless the protected field is changed later.
		dbMode = SourceMode.DB_NEW;
		gazetteIds = new HashSet();
		subjects = new ArrayList();
		covidDocIds = new HashSet();
		expiryTimes = new HashMap();
		courts = new HashMap();
	}//DocumentIndex
	/**
	 * Hozzáad egy figyelőt a figyelők listájához.
	 * @param pl A hozzáadandó figyelő.
	 */
	public final void addObserver(ProgressListener pl) {
		observers.addProgressListener(pl);
	}//addObserver
	public final ProgressSupport getObservers() {
		return observers;
	}//getObservers
	public static Collection getAllDocuments() {
		// Delegates to the static Favorite registry, so the answer does not depend on this
		// instance or its loaded records.
		return Favorite.getAllIds();
	}//getAllDocuments
	/**
	 * Igaz értéket ad vissza, amennyiben a paraméterben
	 * megadott azonosító ismert.
	 * @param id Az állomány azonosítója.
	 */
	public static boolean isDocumentAvailable(int id) {
		return Favorite.containsId(id);
	}//isDocumentAvailable
	public final Hashtable getImageCache() {
		return imageCache;
	}//getImageCache
	public final Hashtable getTableCache() {
		return tableCache;
	}//getTableCache

	protected abstract Hashtable buildIndex(boolean forcedRebuild);

	public abstract void reload();

	public abstract RecordReader openDataFile(String fileName, boolean zipped) throws IOException;

	public abstract DocumentContent findDocument(int id);

	public abstract DocumentContent readContent(int id, ProgressSupport ps, boolean tv);

	public abstract boolean isKnownName(String name,boolean isCompany);

	public abstract Vector filterVector(Vector items);

	public abstract Vector filterByRange(Vector items, ProgressSupport observer,int step,int cycles);

	public abstract ByteArrayInputStream readBlock(int size,int offset);

	public abstract ByteArrayInputStream readRawBlock(int size,int offset);

	public abstract short readStatus(int id);

	public abstract byte[] readBytes(int id);

	public abstract InputStream openDocumentStream(int id);

	public abstract NamedInputStream findByCode(String hash,String version);
	public abstract List listByName(String name);
	public abstract String decodeText(String name,byte[] data);

	public abstract String normalizeName(String name);

	public abstract String toCanonicalName(String name);
	public abstract CompanyRecord lookupEntry(String name);
	public abstract String getSourceName();

	public abstract Vector readTocItemDocuments(int id,int itemIndex) throws IOException;

	public abstract InputStream openPageStream(int pageIndex) throws IOException;

	public abstract Vector queryRecords(int offset,short length,short flags,byte type) throws UpdateException;

	public abstract List getAllIds();

	public abstract Map collectMatches(int documentId,Collection rows,Collection codes,Collection indexCodes,ProgressSupport ps);

	public abstract FlagFile openPrimarySource() throws UpdateException;

	public abstract FlagFile openSecondarySource() throws UpdateException;

	public abstract boolean containsAllIds(Collection ids);

	public abstract Map getCountIndex();

	public abstract Map getDateIndex();

	public abstract List queryRange(Link link,Link endLink,short minLen,short maxLen,boolean optionalFlag);

	public abstract RelationCollections findRelations(String sourceId);

	public abstract boolean matchesTitle(int id,String title);

	public abstract List getIdsForSubject(int subjectIndex);
	/**
	 * Beállítja az objektum lejárati idejét.
	 * @param	obj Lejárati idővel felruházandó objektum
	 * @param	cal Lejárati idő.
	 */
	public abstract void setExpiry(Object obj,Calendar cal);
	/**
	 * Igaz értéket ad vissza, amennyiben a megadott objektum lejárati ideje elmúlt.
	 */
	public abstract boolean isExpired(Object obj);
	public abstract Campaign getCampaign(int id);
	public abstract String getCourtName(int id);
	public abstract CatalogEntry findCourtEntry(String flag,String courtName);
	public abstract SearchSettingsReader fetchRecords(String fileName) throws UpdateException;
	public abstract SearchRequest search(String query) throws UpdateException;

	public abstract InputStream openPlainStream(String fileName) throws UpdateException,UnsupportedEncodingException,BadPaddingException,IllegalBlockSizeException;

	public abstract InputStream openEncryptedStream(String fileName) throws UpdateException,UnsupportedEncodingException,BadPaddingException,IllegalBlockSizeException;

	protected abstract void ensureLoaded(int id);

	protected abstract String readRawList();

	protected abstract String readRawText();

	public abstract String getDatasetName();

	public abstract Set getSkippedIds();
	public abstract DocumentInfos getDocumentInfo(int id);

	public abstract String resolveAlias(String timestamp);

	public abstract Map getIndexMap();

	public abstract String getSetting(ViewKey key);

	public abstract String saveSetting(ViewKey key,String joined);

	public abstract String setSettingOption(ViewKey key,String name);

	public abstract String getLabel(int id);

	public abstract String getSourceUrl();

	public abstract String getAliasFor(String name);
	/**
	 * Visszaadja az adatforrás módját.
	 * @return SourceMode az adatforrás módja
	 */
	public final SourceMode getMode() {
		return dbMode;
	}//getMode
	
	/**
	 * A readRawList által adott szöveg tabulátorral tagolt soraiból
	 * ComboItem elemekből álló listát készít. A hibás sorokat kihagyja.
	 * @return List A beolvasott elemek listája.
	 */
	public final List parseLines() {
		String id;
		List items = new ArrayList();
		String text = readRawList();
		// Lines are split on newlines and then on tabs; a line needs 3 or 4 fields: an int, a
		// short, a text and an optional info text, so "12\t3\tname" becomes ComboItem(12, 3,
		// "name", null). StringTokenizer skips empty fields, so two adjacent tabs lower the field
		// count and can cause the line to be rejected.
		StringTokenizer st = new StringTokenizer(text, "\n");
		int itokok = 0;
		while (st.hasMoreElements()) {
			String token = st.nextToken();
			StringTokenizer itok = new StringTokenizer(token, "\t");
			itokok = itok.countTokens();
			if (itokok != 4 && itokok != 3) {
				System.err.println("Hibás bemenet!: " + token);
			} else {
				// A non-numeric first or second field throws NumberFormatException out of the
				// method, because only the field count is checked.
				int first = Integer.parseInt(itok.nextToken());
				short count = Short.parseShort(id = itok.nextToken());
				String second = itok.nextToken();
				String info = itokok == 4 ? itok.nextToken() : null;
				items.add(new ComboItem(first, count, second, info));
			}
		}
		return items;
	}
	public final String getRawDocumentText() {
		return readRawText();
	}//getRawDocumentText
	/**
	 * Visszaadja a dokumentum címeit; hiba esetén egy alapértelmezett tömböt.
	 * @param df Dokumentumleíró objektum
	 */
	private static synchronized String[] titlesOf(DocumentRecord df) {
		try {
			// Any exception from getLabelParts, including one caused by a null record, yields the
			// three-element fallback array whose first and last entries are the not-found text;
			// the message is printed only when AppState.isFlagE() holds.
			return df.getLabelParts(true);
		} catch (Exception ex) {
			if (AppState.isFlagE())
				System.err.println("DataSource::getDocumentTitles() | Error: Document is NULL.");
			return new String[] { "A keresett c\u00edm nem tal\u00e1lhat\u00f3!", "", "A keresett c\u00edm nem tal\u00e1lhat\u00f3!" };
		}
	}//titlesOf
	/**
	 * Visszaadja a paraméterben megadott azonosítóhoz tartozó dokumentum címeit.
	 * @param id - azonosító a Hashtable-ben
	 */
	public final synchronized String[] getTitles(int id) {
		try {
			final DocumentRecord df;
			// Only ids present in the table reach titlesOf; absent ids and exceptions both fall
			// through to the same fallback array as titlesOf uses.
			if (documents.containsKey(new Integer(id))) {
				df = documents.get(new Integer(id));
				return titlesOf(df);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return new String[] { "A keresett c\u00edm nem tal\u00e1lhat\u00f3!", "", "A keresett c\u00edm nem tal\u00e1lhat\u00f3!" };
	}//getTitles
	/**
	 * Visszaadja a paraméterben megadott azonosítójú dokumentum típuskódját.
	 * @param id - azonosító a Hashtable-ben
	 * @return -128, amennyiben a megadott elem nem létezik.
	 */
	public final synchronized byte getFlags(int id) {
		// -128 is the not-found result; an exception before the type code is read also leaves this
		// value.
		byte flags = -128;
		try {
			final DocumentRecord df;
			if (!documents.containsKey(new Integer(id)))
				return flags;
			df = documents.get(new Integer(id));
			flags = df.getTypeCode();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flags;
	}//getFlags
	/**
	 * Ha a dokumentum még nincs betöltve, külön szálon elindítja a betöltését.
	 * @param id Betöltendő dokumentum azonosítója
	 */
	public final synchronized void preload(int id) {
		// Only the loaded table is checked, so each call for an id that is not yet loaded starts a
		// new DocumentPreloadThread.
		if (!documents.containsKey(id))
			new DocumentPreloadThread(this, id).start();
	}//preload
	/**
	 * Visszaadja a megadott azonosítójú, már betöltött dokumentumot.
	 * @param id A dokumentum azonosítója
	 * @return A dokumentum, vagy null, ha rejtett vagy nincs betöltve.
	 */
	public final synchronized DocumentRecord getCachedDocument(int id) {
		DocumentRecord df = null;
		try {
			// Ids above 4000000 are first lowered by 4000000 and negatives are then negated, so
			// 4000123 becomes 123 and -77 becomes 77, while -4000123 becomes 4000123 because the
			// subtraction runs first.
			if(id>4000000)
				id -= 4000000;
			if(id<0)
				id = -id;
			// The hidden check uses the normalized id, so a hidden id is hidden in all its input
			// forms.
			if (hiddenIds.contains(new Integer(id))) {
				return null;
			}
			df = documents.get(new Integer(id));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return df;
	}//getCachedDocument
	/**
	 * True for a document that was withdrawn: its id is among the hidden ids, so the cache never
	 * hands out its record.
	 */
	public final synchronized boolean isWithdrawn(int id) {
		// Unlike getCachedDocument, the id is checked as given, without the 4000000 or sign
		// normalization.
		return hiddenIds.contains(Integer.valueOf(id));
	}
	/**
	 * @return Set a betöltött dokumentumok azonosítói
	 */
	public final synchronized Set getCachedIds() {
		// A Hashtable key set is a live view: later changes to the table show through it, and
		// removing from it removes records.
		return documents.keySet();
	}//getCachedIds
	/**
	 * @return Collection a betöltött dokumentumok
	 */
	public final synchronized Collection getCachedDocuments() {
		return documents.values();
	}//getCachedDocuments
	/**
	 * Visszaadja a megadott kibocsátó lista elemeit.
	 */
	public final synchronized Vector getListItems(int priority) {
		// The priority must be 0 to 3 and loadKibLists must have run, or the array access fails.
		return kibLists[priority].getItems();
	}//getListItems
	/**
	 * Visszaadja a megadott azonosítójú kibocsátót a nevével együtt.
	 * @param id A kibocsátó azonosítója
	 * @param priority A kibocsátó lista indexe
	 * @param cmp Az 1-es lista esetén használt további kód
	 */
	public final synchronized IntStringPair lookupIssuer(int id,int priority,int cmp) {
		// This default label is returned for list 1 when the case registry has no issuer; for
		// other lists the findValue result is used as it is.
		String name = "egy\u00e9b kibocs\u00e1t\u00f3";
		if (priority != 1) {
			name = kibLists[priority].findValue(id);
		} else {
			// The registry lookup receives cmp raised by 128.
			CaseIssuer issuer = AppStart.getSession().getDesktop().getCaseRegistry().findCaseIssuer(id,cmp+128);
			if (issuer != null)
				name = issuer.getName();
		}
		return new IntStringPair(id, name);
	}//lookupIssuer
	private synchronized String[] getChoicesExceptAny() {
		String[] options = new String[kibLists[3].items.size() - 1];
		int j = 0;
		for (String item : (String[]) kibLists[3].items.toArray(new String[kibLists[3].items.size()]))
			if (!item.equals("b\u00e1rmelyik"))
				options[j++] = item;
		return options;
	}//getChoicesExceptAny
	public final synchronized IntStringPair findIndexOf(String value, int priority) {
		int index = -1;
		try {
			// Any exception, such as an out-of-range priority or an unloaded list, leaves the
			// index at -1.
			index = kibLists[priority].indexOf(value);
		} catch (Exception ex) {
		}
		return new IntStringPair(index, value);
	}//findIndexOf
	/**
	 * Visszaadja az érték pozícióját a megadott kibocsátó listában.
	 */
	private synchronized int lookupValue(int value, int listId) {
		// For list 1 the value is lowered by 128 before positionOf, so 200 is searched as 72;
		// other lists use the value as given.
		return kibLists[listId].positionOf(listId == 1 ? value - 128 : value);
	}//lookupValue
	/**
	 * Visszaadja a megadott nevű típus kódjait.
	 */
	public final synchronized Vector findCodesByName(String name, int priority) {
		Vector out = new Vector();
		// Type list 1 holds tip2.dat lines of the form "codes\tname", where several codes are
		// joined by " or "; for the name X, the line "130 or 135\tX" adds the pairs (2, X) and (7,
		// X), each code lowered by 128.
		if (priority == 1) {
			for (IntStringPair pair : (Vector<IntStringPair>) tipLists[1].getItems()) {
				try {
					String[] parts = ((String) pair.getSecond()).split("\t");
					if (parts[1].equals(name)) {
						String[] group = parts[0].split("( or )");
						for (int i = 0; i < group.length; i++) {
							out.add(new IntStringPair(Integer.parseInt(group[i]) - 128, parts[1]));
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			try {
				// For other lists the index of the name is returned as the key; a failed lookup
				// gives an empty vector.
				int key = tipLists[priority].indexOf(name);
				out.add(new IntStringPair(key, name));
			} catch (Exception ex) {
			}
		}
		return out;
	}//findCodesByName
	/**
	 * Visszaadja a megadott típuslista választható elemeit.
	 */
	public final synchronized Vector getChoices(int priority) {
		Vector all = tipLists[priority].getItems();
		// For list 1 each tip2.dat line becomes a pair with key 0 and its name, after a leading
		// "bármelyik" entry; the codes are dropped and repeated names are kept.
		if (priority == 1) {
			Vector out = new Vector();
			out.add(new IntStringPair(-128, "b\u00e1rmelyik"));
			for (IntStringPair pair : (Vector<IntStringPair>) all) {
				try {
					String[] parts = ((String) pair.getSecond()).split("\t");
					out.add(new IntStringPair(0, parts[1]));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return out;
		} else if(priority==0) {
			// For list 0 a clone is edited so the stored list keeps its entries; for each
			// commentSectionIds code the pair findEntry builds from the code minus 128 is removed.
			Vector out = (Vector) all.clone();
			for(int i=0;i<AppConfig.commentSectionIds.length;i++) {
				out.remove(findEntry(AppConfig.commentSectionIds[i]-128,0));
			}
			return out;
		} else {
			return all;
		}
	}//getChoices
	public final List getUnlistedCodes() {
		List out = new ArrayList();
		// List 0 keys are raised back by 128 to file codes, skipping "bármelyik"; codes in the
		// config id lists and in the special codes are then removed and the rest sorted ascending.
		for (IntStringPair pair : (Vector<IntStringPair>) tipLists[0].getItems()) {
			if (!"b\u00e1rmelyik".equals(pair.getSecond())) {
				out.add(((Integer) pair.getFirst()) + 128);
			}
		}
		out.removeAll(Arrays.asList(AppConfig.docSectionIds));
		out.removeAll(Arrays.asList(AppConfig.groupTypeCodes));
		out.removeAll(Arrays.asList(AppConfig.commentSectionIds));
		out.removeAll(getSpecialCodes());
		Collections.sort(out);
		return out;
	}//getUnlistedCodes
	public final List getSpecialCodes() {
		// Collects every code written in the tip2.dat lines, as written and not shifted, sorted
		// ascending; "130 or 135\tX" adds 130 and 135.
		Vector pairs = tipLists[1].getItems();
		List out = new ArrayList();
		for (IntStringPair pair : (Vector<IntStringPair>) pairs) {
			try {
				String[] parts = ((String) pair.getSecond()).split("\t");
				String[] codes = parts[0].split("( or )");
				for (int i = 0; i < codes.length; i++) {
					out.add(Integer.parseInt(codes[i]));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		Collections.sort(out);
		return out;
	}//getSpecialCodes
	public final Vector getSortedChoices(int priority) {
		return groupByName(getChoices(priority), true);
	}//getSortedChoices
	public final Vector getCodesForName(String name, int key) {
		return groupByName(findCodesByName(name, key), true);
	}//getCodesForName
	public final Vector getFlatValues(int key) {
		return groupByName(getListItems(key), false);
	}//getFlatValues
	public final Vector getGroupedValues(int key) {
		return groupByName(getChoicesOfType(0), true);
	}//getGroupedValues
	/**
	 * 
	 * @return Vector
	 */
	public final Vector getNamedChoices() {
		return groupByName(getDefaultChoices(), true);
	}//getNamedChoices
	/**
	 * Names are grouped in order of first appearance and each group gets every key under that
	 * name; with shift the keys are raised by 128, so [(2,A),(5,B),(7,A)] gives [A:[130,135],
	 * B:[133]].
	 */
	private Vector groupByName(Vector source, boolean shift) {
		Vector out = new Vector();
		Set joined = new HashSet();
		for (int i = 0; i < source.size(); i++) {
			Vector cods = collectMatchingCodes(source, (String) ((IntStringPair) source.get(i)).getSecond(), shift);
			if (!joined.contains(((IntStringPair) source.get(i)).getSecond())) {
				out.add(new NamedVector(cods, (String) ((IntStringPair) source.get(i)).getSecond()));
				joined.add(((IntStringPair) source.get(i)).getSecond());
			}
		}
		return out;
	}//groupByName
	private static Vector collectMatchingCodes(List source, String value, boolean shift) {
		Vector out = new Vector();
		for (IntStringPair pair : (List<IntStringPair>) source) {
			IntStringPair same;
			if (((String) (same = pair).getSecond()).equals(value)) {
				out.add(shift ? ((Integer) same.getFirst() + 128) : ((Integer) same.getFirst()));
			}
		}
		return out;
	}//collectMatchingCodes
	/**
	 * A "bármelyik" elemmel kezdődő listát ad vissza a kiegészítő típusokból.
	 * @return Vector Szám-szöveg párokat tartalmazó lista
	 */
	public final Vector getDefaultChoices() {
		Vector out = new Vector();
		out.add(new IntStringPair(-128, "b\u00e1rmelyik"));
		// Each comment-section code is looked up in type list 0 under its stored key, code minus
		// 128, so the pairs carry the stored keys.
		for(int i=0;i<AppConfig.commentSectionIds.length;i++) {
			IntStringPair entry = findEntry(AppConfig.commentSectionIds[i]-128, 0);
			if (entry != null) {
				out.add(entry);
			}
		}
		return out;
	}//getDefaultChoices
	/**
	 * Visszaadja a kódhoz tartozó nevet a megadott típuslistából.
	 */
	public final synchronized IntStringPair findEntry(int key, int priority) {
		String name = null;
		try {
			// For list 1 the first tip2.dat line is skipped, and the name comes from the first
			// later line whose code part contains the text of key+128.
			if (priority == 1) {
				boolean first = true;
				for (IntStringPair pair : (Vector<IntStringPair>) tipLists[priority].getItems()) {
					if (first) {
						first = false;
						continue;
					}
					String[] parts = ((String) pair.getSecond()).split("\t");
					if (parts[0].contains(String.valueOf(key + 128))) {
						name = parts[1];
						break;
					}
				}
			} else {
				name = tipLists[priority].findValue(key);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A pair is always returned; its name is null when no entry matched or an exception was
		// printed.
		return new IntStringPair(key, name);
	}//findEntry
	public final synchronized int getPosition(int key, int listIndex) {
		if (listIndex == 1) {
			for (int i = 1; i < tipLists[listIndex].getEntries().size(); i++) {
				if (((String) tipLists[listIndex].getEntries().elementAt(i)).contains(Integer.toString(key + 128)))
					return i * 100 + key + 128;
			}
			return Integer.MAX_VALUE;
		} else {
			return tipLists[listIndex].positionOf(key);
		}
	}//getPosition
	public final synchronized IntStringPair findByName(String value, int index) {
		int position = -1;
		try {
			position = joteLists[0].indexOf(value);
		} catch (Exception ex) {
		}
		return new IntStringPair(position, value);
	}//findByName
	private synchronized Vector getChoicesOfType(int type) {
		return joteLists[type].getItems();
	}//getChoicesOfType
	public final synchronized Vector getChoicesWithAll(boolean withOther) {
		// List 5 holds the same entries as list 0 but without "bármelyik"; with withOther a copy
		// gets the "- minden más -" entry, so the stored list is not changed.
		Vector items = getChoicesOfType(5);
		if(withOther) {
			items = new Vector(items);
			items.add(new IntStringPair(-128, "- minden m\u00e1s -"));
		}
		return items;
	}//getChoicesWithAll
	public final synchronized IntStringPair getEntryById(int id, int type) {
		return new IntStringPair(id, joteLists[0].findValue(id));
	}//getEntryById
	public final synchronized String getDescription(int id) {
		return ((GazetteRecord) gazetteRecords.get(id)).label;
	}//getDescription
	public final synchronized short[] getGroupCodes(int i) {
		// Returns null when the index was not in multiplegazettes.dat or that file failed to load.
		return (short[]) multipleGazettes.get(i);
	}//getGroupCodes
	public final synchronized String getAbbreviation(int documentId) {
		return (String) abbreviations.get(documentId);
	}//getAbbreviation
	/**
	 * @return a rövidítések (dokumentum azonosító, rövidítés) párokként
	 */
	public final synchronized Vector getAbbreviations() {
		// The pairs follow HashMap iteration order, which is unspecified.
		Vector out = new Vector();
		for (Iterator i = abbreviations.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			out.add(new IntStringPair((Integer) entry.getKey(), (String) entry.getValue()));
		}
		return out;
	}//getAbbreviations
	public final synchronized Vector normalizeEmptyEntries() {
		Vector joroTable = joroList.getItems();
		for (Iterator i = joroTable.iterator(); i.hasNext();) {
			IntStringPair pair = (IntStringPair) i.next();
			// The key-0 entry that loadJoroFile adds first with an empty label is the one given
			// "---" here, on the pair objects that getItems returns.
			if ((Integer) pair.getFirst() == 0) {
				pair.setSecond("---");
			}
		}
		return joroTable;
	}//normalizeEmptyEntries
	public final List getMainChoices(boolean b) {
		List out = collegeList.getItems();
		// When the list has entries but none under key 0, a "- minden más -" entry with key 0 is
		// appended before the list is wrapped as unmodifiable.
		if (out.size() > 0 && collegeList.findValue(0) == null)
			out.add(new IntStringPair(0, "- minden m\u00e1s -"));
		return Collections.unmodifiableList(out);
	}//getMainChoices
	public final synchronized IntStringPair getChoiceFor(int value) {
		return new IntStringPair(value, joroList.findValue(value));
	}//getChoiceFor
	/**
	 * Ha b hamis, a kulcshoz tartozó, ";"-vel elválasztott azonosítókat adja vissza;
	 * ha igaz, annak az elemnek a kulcsát, amelynek listájában a kulcs szerepel.
	 */
	public final synchronized int[] parseIdList(int key, int priority, boolean b) {
		int[] ids = new int[0];
		try {
			String[] valueList;
			// With b false the key's value is split on ";", so "12;34" gives [12, 34]; with b true
			// the list is searched in reverse and the key of the first entry whose ids include
			// this key is returned in a one-element array.
			if (!b) {
				String value;
				if ((value = gvhrLists[priority].findValue(key)) != null) {
					valueList = value.split(";");
					ids = new int[valueList.length];
					for (int i = 0; i < valueList.length; i++) {
						ids[i] = Integer.valueOf(valueList[i]);
					}
				}
			} else {
				String keyText = String.valueOf(key);
				for (IntStringPair pair : (Vector<IntStringPair>) gvhrLists[priority].getItems()) {
					String[] part = ((String) pair.getSecond()).split(";");
					for (String item : part) {
						if (item.equals(keyText)) {
							return new int[] { (Integer) pair.getFirst() };
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// An empty array results when nothing matches or a value fails to parse.
		return ids;
	}//parseIdList
	public final synchronized int[] parseIdsOf(int key, boolean commentaries) {
		int[] ids = null;
		try {
			final String value;
			if ((value = gvhrLists[0].findValue(key)) != null) {
				final String[] valueList = value.split(";");
				ids = new int[valueList.length];
				for (int i = 0; i < valueList.length; i++) {
					final int id = Integer.valueOf(valueList[i]);
					// Ids of the other kind are left as 0 in their slot, so the array keeps the
					// full length of the stored list; null means the key has no entry.
					if ((commentaries && JogAdatIdClassifier.isCommentary(id)) || (!commentaries && !JogAdatIdClassifier.isCommentary(id))) {
						ids[i] = id;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ids != null ? ids : null;
	}//parseIdsOf
	public final synchronized Vector getTocItems(int id) {
		Vector data = null;
		try {
			// ensureLoaded is expected to fill tocCache for this id. If it does not, null is
			// returned.
			if (!tocCache.containsKey(id)) {
				ensureLoaded(id);
			}
			// An exception from ensureLoaded is printed, and null is returned in that case too.
			data = (Vector) tocCache.get(id);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}//getTocItems
	public final synchronized void evict(int id) {
		// After removal the next getTocItems call for the id goes through ensureLoaded again.
		tocCache.remove(id);
	}//evict
	public final int getCodeOf(int id) {
		try {
			// A missing, hidden or unknown id makes the record null, and the NullPointerException
			// is swallowed so that 99 is returned; otherwise the type byte is raised by 128 before
			// TypeCodes.codeFor.
			final DocumentRecord idf = getCachedDocument(id);
			final byte code = idf.getTypeCode();
			return TypeCodes.codeFor(code + 128);
		} catch (Exception ex) {
		}
		return 99;
	}//getCodeOf
	public final InputStream openInflatedStream(int id) {
		// The document stream is zlib-inflated and buffered; closing the returned stream is left
		// to the caller.
		return new BufferedInputStream(new InflaterInputStream(openDocumentStream(id)));
	}//openInflatedStream
	protected final void loadTitleLists() throws IOException {
		gvhrLists[0] = new ChoiceList();
		gvhrLists[1] = new ChoiceList();
		RecordReader input = openDataFile("gvhr.dat", false);
		try {
			int key;
			while (true) {
				// Each gvhr.dat record is a 24-bit key, a count byte and that many 24-bit ids;
				// EOFException ends the loop normally.
				key = input.readUInt24();
				int size = input.readByte();
				// The count byte is read signed, so it is corrected to 0..255; a byte of -2 means
				// 254 ids.
				if (size < 0)
					size += 256;
				String values = "";
				boolean first = true;
				for (int i = 0; i < size; i++) {
					values += (first ? "" : ";") + input.readUInt24();
					first = false;
				}
				gvhrLists[0].add(new IntStringPair(key, values));
			}
		} catch (EOFException e) {
		} finally {
			AppUtils.closeQuietly(input);
		}
		input = openDataFile("tind.dat", false);
		try {
			int idx = 0;
			// The first 24-bit value of tind.dat is consumed before the key/value pairs, which are
			// read until readUInt24 yields -1 or the file ends.
			idx = input.readUInt24();
			int key;
			int value;
			while ((key = input.readUInt24()) != -1) {
				value = input.readUInt24();
				gvhrLists[1].add(new IntStringPair(key, String.valueOf(value)));
			}
		} catch (Exception e) {
			// readUInt24 throws its EOFException undeclared (@SneakyThrows)
			if (!(e instanceof EOFException)) throw e;
		} finally {
			AppUtils.closeQuietly(input);
		}
	}//loadTitleLists	
	protected final void loadKibLists() throws IOException {
		kibLists[0] = new ChoiceList();
		kibLists[1] = new ChoiceList();
		kibLists[2] = new ChoiceList();
		kibLists[3] = new ChoiceList();
		RecordReader input = openDataFile("kib_.dat", true);
		try {
			// Lists 0 and 3 start with "bármelyik". Codes listed in AppConfig.specialProductIds are copied
			// into list 3 as well.
			kibLists[0].add(new IntStringPair(-128, "b\u00e1rmelyik"));
			kibLists[3].add(new IntStringPair(-128, "b\u00e1rmelyik"));
			while (true) {
				int code = input.readShort();
				String value = input.readUTF();
				if (isSpecialCode(code)) {
					kibLists[3].add(new IntStringPair(code, value));
				}
				kibLists[0].add(new IntStringPair(code, value));
			}
		} catch (EOFException e) {
		} finally {
			AppUtils.closeQuietly(input);
		}
		// kib2.dat uses signed byte codes, which are raised by 128 to 0..255; a byte of -126 is
		// stored as code 2, and the special-code test also uses the raised value.
		input = openDataFile("kib2.dat", true);
		try {
			kibLists[1].add(new IntStringPair(-128, "b\u00e1rmelyik"));
			while (true) {
				int code = input.readByte();
				String value = input.readUTF().trim();
				kibLists[1].add(new IntStringPair(code + 128, value));
				if (isSpecialCode(code + 128)) {
					kibLists[3].add(new IntStringPair(code + 128, value));
				}
			}
		} catch (EOFException e) {
		} finally {
			AppUtils.closeQuietly(input);
		}
	}//loadKibLists
	private static boolean isSpecialCode(int code) {
		int[] codes;
		// Linear scan of AppConfig.specialProductIds for an exact match.
		int length = (codes = AppConfig.specialProductIds).length;
		for (int i = 0; i < length; i = i + 1) {
			int spCode;
			if ((spCode = codes[i]) == code) {
				return true;
			}
		}
		return false;
	}//isSpecialCode
	protected final void loadTipLists() throws IOException {
		tipLists[0] = new ChoiceList();
		tipLists[1] = new ChoiceList();
		tipLists[2] = new ChoiceList();
		tipLists[3] = new ChoiceList();
		tipLists[4] = new ChoiceList();
		RecordReader input = openDataFile("tip_.dat", true);
		try {
			tipLists[0].add(new IntStringPair(-128, "b\u00e1rmelyik"));
			tipLists[3].add(new IntStringPair(-128, "b\u00e1rmelyik"));
			while (true) {
				int key = input.readByte();
				String value = input.readUTF().trim();
				// tip_.dat labels starting with "-" are dropped, labels starting with "+" go to
				// list 2 without the sign, and all other labels go to list 0.
				if (value.startsWith("-")) {
				} else if (value.startsWith("+")) {
					tipLists[2].add(new IntStringPair(key, value.substring(1)));
				} else {
					tipLists[0].add(new IntStringPair(key, value));
				}
			}
		} catch (EOFException e) {
		} finally {
			AppUtils.closeQuietly(input);
		}
		// Comment-section types missing from tip_.dat are appended to list 0 with their configured
		// names, under the code minus 128.
		for (int i = 0; i < AppConfig.commentSectionIds.length; i++) {
			if (tipLists[0].findValue(AppConfig.commentSectionIds[i] - 128) == null)
				tipLists[0].add(new IntStringPair(AppConfig.commentSectionIds[i]-128, AppConfig.commentSectionNames[i]));
		}
		int ch;
		StringBuilder buffer = new StringBuilder();
		// tip2.dat is read whole as UTF-8 and split on CRLF; each line is stored under its running
		// index from 0, so list 1 keys are line numbers and the codes stay inside the text.
		input = openDataFile("tip2.dat", true);
		InputStreamReader in = new InputStreamReader(input, "UTF8");
		try {
			while ((ch = in.read()) != -1) {
				buffer.append((char) ch);
			}
			int idx = 0;
			String value;
			for (String line : buffer.toString().intern().split("\r\n")) {
				value = line;
				tipLists[1].add(new IntStringPair(idx++, value));
			}
		} finally {
			AppUtils.closeQuietly(input);
		}
		// List 4 is built only from AppConfig.groupTypeCodes, each lowered by 128, after
		// "bármelyik".
		tipLists[4].add(new IntStringPair(-128, "b\u00e1rmelyik"));
		for (int i = 0; i < AppConfig.groupTypeCodes.length; i++) {
			tipLists[4].add(new IntStringPair(AppConfig.groupTypeCodes[i] - 128, AppConfig.groupTypeNames[i]));
		}
		// List 3 already starts with "bármelyik"; the secondary types are appended after it,
		// lowered by 128.
		for (int i = 0; i < AppConfig.secondaryTypeCodes.length; i++) {
			tipLists[3].add(new IntStringPair(AppConfig.secondaryTypeCodes[i] - 128, AppConfig.secondaryTypeNames[i]));
		}
	}//loadTipLists
	protected final void loadJoteLists() throws IOException {
		joteLists[0] = new ChoiceList();
		joteLists[1] = new ChoiceList();
		joteLists[2] = new ChoiceList();
		joteLists[5] = new ChoiceList();
		RecordReader input = openDataFile("jote.dat", true);
		try {
			joteLists[0].add(new IntStringPair(-128, "b\u00e1rmelyik"));
			while (true) {
				int key = input.readByte();
				String value = input.readUTF().trim();
				// Keys whose value plus 128 is below 150 share one pair object in lists 0 and 5;
				// the rest go to list 2 lowered by 10000, so byte 30 (158) is stored as -9970.
				// List 1 is created but stays empty.
				if (key + 128 < 150) {
					IntStringPair entry = new IntStringPair(key, value);
					joteLists[0].add(entry);
					joteLists[5].add(entry);
				} else {
					joteLists[2].add(new IntStringPair(key - 10000, value));
				}
			}
		} catch (EOFException e) {
		} finally {
			AppUtils.closeQuietly(input);
		}
	}//loadJoteLists
	protected final void loadGazetteRecords() throws IOException {
		final Hashtable gazInfo = new Hashtable();
		final ChoiceList gazetteRecords = new ChoiceList();
		RecordReader input = openDataFile("kozlony.dat", false);
		byte idx = 0;
		// The header section maps a type index to "typeCodes (name)" until a -1 byte; it runs
		// outside the try, so an EOF inside the header reaches the caller as an IOException.
		while ((idx = input.readByte()) != -1) {
			final String typeCodes = input.readUTF().trim();
			final String name = input.readUTF().trim();
			gazInfo.put((int) idx, typeCodes + " (" + name + ")");
		}
		try {
			while (true) {
				GazetteRecord f = new GazetteRecord();
				// Each record is a short id, a short date code, a type byte, a page byte and a
				// flags byte.
				f.id = input.readShort();
				f.dateCode = input.readShort();
				f.typeCode = input.readByte();
				f.pageNumber = input.readByte();
				f.flags = input.readByte();
				final int[] arr = new int[3];
				DateCodes.decodeDate(f.dateCode, arr);
				// The label starts with the header text for the type, arr[0] from
				// DateCodes.decodeDate and the page byte corrected to 0..255.
				String desc = gazInfo.get((int) f.typeCode) + " " + arr[0] + "/" + (f.pageNumber < 0 ? f.pageNumber + 256 : f.pageNumber);
				byte lastPageOffset, partNumber;
				// The high nibble of flags is added as a last-page suffix and the low nibble, when
				// above 1, as a Roman part number; flags 0x23 on page 10 give "-12" and "-III".
				if ((lastPageOffset = (byte) ((f.flags & 240) >> 4)) != 0) {
					desc += "-" + (f.pageNumber + lastPageOffset);
				}
				if ((partNumber = (byte) (f.flags & 15)) > 1) {
					desc += "-" + AppUtils.toRomanNumeral(partNumber);
				}
				desc += ". (" + AppUtils.toRomanNumeral(arr[1]) + ". " + arr[2] + ")";
				f.label = desc;
				// A local named gazetteRecords shadows the field, so "this." is needed to store
				// into the field.
				this.gazetteRecords.put(f.id, f);
			}
		} catch (EOFException ex) {
		} finally {
			AppUtils.closeQuietly(input);
		}
	}//loadGazetteRecords
	protected final void loadMultipleGazettes() {
		RecordReader kozlonyokInput = null;
		try {
			kozlonyokInput = openDataFile("multiplegazettes.dat", true);
			int kozlonyIdx = 0;
			// Each record is a 24-bit index, an unsigned count byte and that many shorts; read
			// errors other than EOF are logged rather than thrown.
			while ((kozlonyIdx = kozlonyokInput.readUInt24()) >= 0) {
				this.multipleGazettes.put(kozlonyIdx, kozlonyokInput.readShortArray(kozlonyokInput.readUnsignedByteAsShort()));
			}
		} catch (EOFException ex) {
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			AppUtils.closeQuietly(kozlonyokInput);
		}
	}//loadMultipleGazettes
	protected final void loadAbbreviations() {
		int kulcs;
		String ertek;
		RecordReader adatInput = null;
		try {
			adatInput = openDataFile("typical_abbr.dat", true);
			// Records are an int document id and a UTF abbreviation until EOF; other errors are
			// logged and the entries read so far are kept.
			while (true) {
				kulcs = adatInput.readInt();
				ertek = adatInput.readUTF();
				this.abbreviations.put(kulcs, ertek);
			}
		} catch (EOFException ex) {
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			AppUtils.closeQuietly(adatInput);
		}
	}//loadAbbreviations
	protected final void loadSuffixes() {
		try {
			// The open reader is handed to HungarianStemmer.load; a failure is logged and not
			// thrown.
			HungarianStemmer.load(openDataFile("suffixes.dat", false));
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
	}//loadSuffixes
	protected final void loadJoroTable() throws IOException {
		try {
			// Only an IOException from joro2.dat triggers the fallback to joro.dat; a failure of
			// the fallback reaches the caller.
			loadJoroFile("joro2.dat");
		} catch (IOException ex) {
			AppUtils.logInfo("WARNING: failed to load 'joro2.dat', falling back to 'joro.dat'");
			loadJoroFile("joro.dat");
		}
	}//loadJoroTable
	private void loadJoroFile(String fileSpec) throws IOException {
		int key;
		String value;
		// The list is replaced before reading, so a fallback load starts fresh rather than
		// extending a partial first attempt.
		joroList = new ChoiceList();
		RecordReader input = openDataFile(fileSpec, true);
		try {
			joroList.add(new IntStringPair(0, ""));
			while (true) {
				key = input.readInt();
				value = input.readUTF();
				joroList.add(new IntStringPair(key, value));
			}
		} catch (EOFException ex) {
		} finally {
			AppUtils.closeQuietly(input);
		}
	}//loadJoroFile
	protected final void loadColleges() {
		loadList(collegeList = new ChoiceList(), "colleges.dat");
	}//loadColleges
	private void loadList(ChoiceList list, String fileId) {
		RecordReader input = null;
		try {
			input = openDataFile(fileId, true);
			while (true) {
				// Records are a short key and a UTF value; every exception ends reading without
				// being reported, keeping what was read.
				short key = input.readShort();
				String value = input.readUTF();
				list.add(new IntStringPair(key, value));
			}
		} catch (EOFException ex) {
		} catch (Exception ex) {
		} finally {
			AppUtils.closeQuietly(input);
		}
	}//loadList
	/**
	 * Beolvassa a megadott ".ids" indexfájlt, és eltárolja az idTables táblában.
	 * Minden blokk egy hosszal kezdődik, utána 3 bájtos azonosítók következnek;
	 * a tábla kulcsa a blokk kezdő pozíciója a fájlban.
	 * @param id A betöltendő index azonosítója
	 */
	@SuppressWarnings("unchecked")
	protected final synchronized void loadIdTable(int id) {
		Integer key = 0;
		try {
			Hashtable dtIdTable = new Hashtable();
			RecordReader input = openDataFile(id + ".ids", false);
			try {
				while (true) {
					// Each block starts with an unsigned 16-bit byte length, followed by length/3
					// ids of three bytes each.
					int size = input.readShort() & 65535;
					Integer[] ids = new Integer[size / 3];
					for (int i = 0; i < ids.length; i++) {
						ids[i] = input.readUInt24();
					}
					dtIdTable.put(key, ids);
					// The key advances by the bytes consumed plus the 2-byte length, so a block of
					// 9 bytes stored at 0 puts the next block at 11.
					key += ids.length * 3 + 2;
				}
			} catch (IOException ex) {
			} finally {
				AppUtils.closeQuietly(input);
			}
			this.idTables.put(id, dtIdTable);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}//loadIdTable
	/**
	 * Feltölti a docIdsByKey táblát: a dokumentumokat évszám, rang, címkekód
	 * és típuskód szerint csoportosítja.
	 */
	protected final void buildCodeMap() {
		for (DocumentRecord df : documents.values()) {
			try {
				// Year code -31 is a special case: the group value is derived from getValidFrom()
				// - 1940. All other codes use the year offset + 1940. Both cases feed the first
				// field of GroupKey.
				int month = df.getPublishYearCode() == -31 ? df.getValidFrom() - 1940 : DateCodes.getCodeYearOffset(df.getPublishYearCode()) + 1940;
				// A record without tag codes is filed under tag code 0, so it still lands in
				// exactly one group.
				short[] codes = df.getTagCodes() == null ? new short[] { 0 } : df.getTagCodes();
				for (short c : codes) {
					GroupKey key = new GroupKey(month, df.getRank(), c, df.getTypeCode());
					int[] ids = docIdsByKey.get(key);
					// The array is replaced by one that is one element longer, so ids keep the
					// order in which the records are iterated; entries are appended to whatever
					// the table already holds.
					if (ids == null)
						ids = new int[] { df.getDocumentKey() };
					else {
						int[] oldIds = ids;
						ids = new int[oldIds.length + 1];
						System.arraycopy(oldIds, 0, ids, 0, oldIds.length);
						ids[ids.length - 1] = df.getDocumentKey();
					}
					docIdsByKey.put(key, ids);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}//buildCodeMap
	protected final void loadGazetteIds() {
		RecordReader input = null;
		try {
			input = openDataFile("gazts.dat", true);
			int id;
			// Reads 24-bit ids until readUInt24 yields -1; any exception is logged and the ids
			// read so far are kept.
			while ((id = input.readUInt24()) != -1) {
				gazetteIds.add(id);
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			AppUtils.closeQuietly(input);
		}
	}//loadGazetteIds
	/**
	 * Beolvassa a covid19 témába tartozó dokumentum azonosítókat, és lejárati időt állít be rájuk.
	 */
	protected final void loadCovidDocs() {
		RecordReader dIn = null;
		Set ids = new HashSet();
		try {
			dIn = openDataFile("covid19_docs.dat", true);
			while (true) {
				ids.add(dIn.readInt());
			}
		} catch (EOFException ex) {
			// The set and its expiry change only after a clean EOF with at least one id; an empty
			// file or another error keeps the previous set and its expiry.
			if (!ids.isEmpty()) {
				covidDocIds = ids;
				Calendar expire = new GregorianCalendar();
				// The expiry is EXPIRY_HOURS from the load time, so a list loaded at 08:00 expires
				// at 20:00.
				expire.add(Calendar.HOUR_OF_DAY, EXPIRY_HOURS);
				setExpiry(covidDocIds, expire);
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			AppUtils.closeQuietly(dIn);
		}
	}//loadCovidDocs

	protected final void loadSubjects() {
		RecordReader dIn = null;
		short subjCount;
		try {
			dIn = openDataFile("subject.dat", false);
			// A leading short gives the subject count, then each subject is a short key and a
			// string value.
			subjCount = dIn.readShort();
			for (int i = 0; i < subjCount; i++) {
				this.subjects.add(new IntStringPair(dIn.readShort(), dIn.readStringValue()));
			}
			Collator collator = AppConfig.hungarianCollator;
			// Subjects are appended to the existing list and the whole list is then sorted with
			// the Hungarian collator.
			Collections.sort(subjects, new CollatorComparator(this,collator));
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			AppUtils.closeQuietly(dIn);
		}
	}//loadSubjects

	protected final void loadCourts() {
		int kulcs;
		String cim;
		RecordReader bIn = null;
		try {
			bIn = openDataFile("courts2.dat", true);
			while (true) {
				// Each record is an int key, a UTF title, a short court code and an int order;
				// entries are keyed by the court code, so a repeated code keeps the later entry.
				kulcs = bIn.readInt();
				cim = bIn.readUTF();
				short birosagKod = bIn.readShort();
				int order = bIn.readInt();
				this.courts.put(birosagKod, new CatalogEntry(kulcs,cim,birosagKod,order));
			}
		} catch (EOFException ex) {
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			AppUtils.closeQuietly(bIn);
		}
	}//loadCourts

	/**
	 * Az "<img " után következő első '#' karaktert a hírlevél kép URL-jére cseréli.
	 */
	protected final InputStream injectImageUrls(InputStream kernel) throws IOException {
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		final String kulcs = "<img ";
		int i = 0, fr, idx = 0;
		boolean boo, merge = false;
		// The whole input is copied into memory, comparing byte values to the chars of "<img ", so
		// only an ASCII match counts; a mismatching byte resets the match position to 0.
		while ((fr = kernel.read()) != -1) {
			boo = false;
			if (kulcs.charAt(idx) == (char) fr) {
				idx++;
				boo = true;
			} else {
				idx = 0;
				boo = false;
				i = 0;
			}
			if (boo && idx == kulcs.length()) {
				merge = true;
				idx = 0;
			}
			// After a full "<img " match, the next '#' found later in the stream is replaced by
			// the URL of images/hirlevel.jpg under the templates root, and then matching starts
			// over.
			if (merge && (char) fr == '#') {
				final ClassLoader loader = getClass().getClassLoader();
				final URL url = loader.getResource(UiResources.getTemplatesRoot()+"/images/hirlevel.jpg");
				os.write(url.toString().getBytes());
				merge = false;
			} else {
				os.write(fr);
			}
		}
		os.close();
		return new ByteArrayInputStream(os.toByteArray());
	}//injectImageUrls

	private static void addUnavailableNotice(DocumentContent content) {
		// The notice is appended to the body as an active element with type 1 and code 1, after
		// any existing elements.
		final DocElement notice = new DocElement();
		notice.setText("A szolg\u00e1ltat\u00e1s \u00e1tmenetileg nem el\u00e9rhet\u0151!");
		notice.setSszCode(1);
		notice.setType((byte) 1);
		notice.setActive(true);
		content.getBody().addElement(notice);
	}//addUnavailableNotice
	public final boolean isAccessible(Integer key) {
		// Since && binds tighter than ||, the result is true when auto update is on, or the record
		// is loaded and marked, or the offline cache is enabled and OfflineCache knows the key.
		return AppConfig.isAutoUpdateEnabled() || documents.containsKey(key) && documents.get(key).isMarked() || AppStart.getSession().getSession().getOfflineCacheSettings().isEnabled() && OfflineCache.isVersionKnown(key);
	}//isAccessible
	public final boolean hasIdTable(Integer key) {
		// Checks tocCache, not idTables.
		return tocCache.containsKey(key);
	}//hasIdTable
	protected static DocumentRecord createMissingDocument(Integer key) {
		// The placeholder carries a not-in-database title and "id=<key>" as subtitle; a null key
		// is stored as 0.
		DocumentRecord df = new DocumentRecord();
		df.setTitle("Az dokumentum nincs az adatb\u00e1zisban!");
		df.setSubtitle("id=" + key);
		df.setDocumentKey(key == null ? 0 : key);
		return df;
	}//createMissingDocument
	private int getRevision() {
		return revision;
	}//getRevision
	/**
	 * @param i a vizsgált dokumentum azonosítója
	 * @return igaz, ha az azonosító a gazts.dat-ból betöltött közlönyazonosítók között szerepel
	 */
	public final boolean isGazetteId(int i) {
		return gazetteIds.contains(i);
	}//isGazetteId
	/**
	 * Visszaadja, hogy a dokumentum szerepel-e a covid dokumentumok között. Ha a lista
	 * lejárt, előbb újratölti.
	 * @param id a vizsgált dokumentum azonosítója
	 * @return igen, ha a listán szerepel, máskülönben nem
	 */
	public final boolean isCovidDoc(int id) {
		// Expiry is tested before membership, so an expired list is reloaded first; if the reload
		// fails, the old set and its expiry remain.
		if(isExpired(covidDocIds)) {
			AppUtils.logInfo("COVID19Docs expired at "+((Calendar) expiryTimes.get(covidDocIds)).getTime()+", reloading...");
			loadCovidDocs();
		}
		return covidDocIds.contains(id);
	}//isCovidDoc
	/**
	 * List subjects. 
	 * @param option Passed on together with the "all" item when the list is prepared.
	 * @return List of subjects.
	 */
	public final List getSubjects(boolean option) {
		List source = this.subjects;
		// The "all" item is merged into the shared subjects list itself, and that same list is
		// returned rather than a copy.
		AppUtils.mergeEntry(source, UiResources.allItem, option);
		return source;
	}//getSubjects
	/**
	 * A dokumentum lapjai közül azt választja ki, amelyhez tartozó bíróság
	 * sorszáma a legkisebb.
	 * @param df a dokumentum
	 * @return a kiválasztott lap és a bíróság sorszáma, vagy null
	 */
	public final Pair findBestCourt(DocumentRecord df) {
		CatalogEntry courtEntry;
		Integer bestCourt = null;
		CaseMeta subdoc = null;
		CaseMeta[] tabs;
		if(df!=null&&(tabs = df.getTabs())!=null&&tabs.length>0) {
			for(CaseMeta fm:tabs) {
				// The tab whose issuer id + 30000 maps to the court with the smallest position
				// wins, and the strict < keeps the first tab on ties; with issuers 5 (position 4)
				// and 7 (position 2) the tab for 7 is returned with 2.
				if((courtEntry = (CatalogEntry)(courts.get((short)(fm.getIssuerId()+30000))))!=null && (bestCourt==null || courtEntry.getPosition()<bestCourt)) {
					bestCourt = courtEntry.getPosition();
					subdoc = fm;
				}
			}
		}
		// Null when the record is null, has no tabs, or no tab's issuer maps to a court.
		return bestCourt==null?null:new Pair(subdoc,bestCourt);
	}//findBestCourt
	/**
	 * A dokumentumhoz tartozó ügy jelzete: a legkisebb sorszámú bírósághoz tartozó lap címkéje,
	 * vagy null, ha a dokumentumnak nincs ilyen lapja.
	 * @param id a dokumentum azonosítója
	 */
	public final String getCaseLabel(int id) {
		// The lookup goes through getCachedDocument, so hidden or unloaded ids give null.
		Pair best = findBestCourt(getCachedDocument(id));
		return best == null ? null : ((CaseMeta) best.getFirst()).getLabel();
	}//getCaseLabel
	public DocumentRecord getDocument(int id) {
		// Unlike most getters here it is not final, so a subclass can change how a record is
		// found.
		return getCachedDocument(id);
	}//getDocument
	// Read by the server mode (app.search.RequestHandler).
	public final boolean hasRecord(Integer id) {
		// A plain key test, with no id normalization and no hidden-id check.
		return documents.containsKey(id);
	}//hasRecord
	// findDocument, declaring the UpdateException that the server mode's record cache catches.
	public final DocumentContent getRecordContent(int id) throws UpdateException {
		// Delegates to findDocument.
		return findDocument(id);
	}//getRecordContent
	public final synchronized Vector getInfoItems(int priority) {
		return tipLists[priority].getItems();
	}//getInfoItems
	public final synchronized Vector getAllEntries() {
		return joroList.getItems();
	}//getAllEntries
	/**
	 * @return a közlöny neve, vagy null, ha a kód ismeretlen
	 */
	public final synchronized String getNameByCode(short code) {
		// The records are kept under their short id.
		GazetteRecord record = (GazetteRecord) gazetteRecords.get(code);
		return record == null ? null : record.label;
	}//getNameByCode
	/**
	 * A szerver szolgáltatásai (javaslatok, kifejezéslisták, cégnyilvántartás, profil); a helyi
	 * adatforrásnak ezek nincsenek, ott null az eredmény.
	 */
	public InputStream openSuggestionStream(String query) {
		return null;
	}//openSuggestionStream
	public InputStream openStream(String query) {
		return null;
	}//openStream
	public String sendRequest(String json) {
		return null;
	}//sendRequest
	public search.RepresentativeRecord search(String service, String query) {
		return null;
	}//search
	public Map fetchProfile() {
		return null;
	}//fetchProfile
	/**
	 * @return a profil JSON szövege, vagy null, ha nincs profil
	 */
	public final String getProfileData() {
		Map profile = fetchProfile();
		// Returns the "profileJson" entry of the fetched map cast to String.
		return profile == null ? null : (String) profile.get("profileJson");
	}//getProfileData
	/**
	 * Betölti a megadott azonosítójú dokumentumok rekordjait. A helyi adatforrás mindet tartja,
	 * így itt csak a meglévőket adja vissza.
	 */
	public List loadDocuments(Collection ids) throws UpdateException {
		List out = new ArrayList();
		for (Iterator it = ids.iterator(); it.hasNext();) {
			// Ids are used as given, with no normalization and no hidden-id check; missing ids are
			// skipped and the rest follow the iteration order of the collection.
			DocumentRecord record = documents.get(it.next());
			if (record != null) {
				out.add(record);
			}
		}
		return out;
	}//loadDocuments
}//DocumentIndex
