package app.database;

import base.Campaign;
import base.DocElement;
import base.DocumentRecord;
import base.Link;

import app.search.CompanyRecord;
import app.search.FlagFile;
import app.search.ListType;
import app.search.LookupRequest;
import app.search.NamedInputStream;
import app.search.PipeLoader;
import app.search.RecordReader;
import app.search.RelationCollections;
import app.search.RevisionRequest;
import app.search.SearchRequest;
import app.search.ServerClient;
import app.search.UpdateException;

import app.search2.SearchSettingsReader;

import app.config.ViewKey;

import app.loader.DocumentLoader;
import app.loader.TextLoader;

import app.offline.CapturingInputStream;
import app.offline.ContentStreams;
import app.offline.DocumentFileType;
import app.offline.DocumentInfo;
import app.offline.DocumentInfos;
import app.offline.OfflineCache;

import app.PbeCipher;
import app.license.AppState;
import app.registry.ProductRegistry;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.IntStringPair;

import enter.AppStart;

import jComponents.ProgressAction;
import jComponents.ProgressSupport;

import legal.catalog.CatalogEntry;
import legal.catalog.DocumentType;
import legal.catalog.IssuerRegistry;
import legal.catalog.YearIndex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * The online document index: everything is read from the document server through "/kerem?"
 * requests (ServerClient). Every reply starts with one status byte (read by ResponseReader), then
 * the blocks and records RecordReader parses. While the program is offline (auto update off) the
 * same request ids are served from the offline cache (ContentStreams.openStream); online replies
 * of the cacheable requests are wrapped in a CapturingInputStream, so the offline cache fills.
 *
 * Request ids: "INF2id_id..." document records, "CH2L" (posted modes) all changed records,
 * "GEI2id" the compressed text of a document, "GDC7id,ssz,..." rows of a document (the elements
 * of both carry the reverse link codes of their row, RecordReader.readFormat(true)), "REVL"/"REVLT"
 * the reverse links of a document (RevisionRequest), "GTB2id" the
 * tables of a document, "GIMGid,image" an image, "id.toc"/"id.ids" a table of contents, the file
 * tags of FileTagTable for the code lists, "GEIRV:hash" and "GEIR:hash:v=version" the version and
 * the content of a form rule (LookupRequest), "VINF"/"VINF2" the version files. The query requests carry a
 * command token before the query string: "SRCH&" search, "RLST&" record list, "RELS&" related
 * and reverse links, "SUGG&" suggestions, "TERM&" term lists, "PROF" profile data, "GSET&"/"SSET&"
 * settings, "SOPT&" one option of a setting, "CMPY" company register (JSON, posted).
 */
public class ServerDataSource extends DocumentIndex {

	/**
	 * The version flag files and the request tag of each. ContentStreams serves them from the
	 * offline folder even under auto update.
	 */
	public static final Map TRANSACTION_FLAGS;
	/**
	 * The resource files the offline cache keeps and the request tag of each.
	 */
	public static final Map RESOURCE_FILES;
	static {
		Map flags = new LinkedHashMap();
		flags.put("vinf.dat", "VINF");
		flags.put("vinf2.dat", "VINF2");
		TRANSACTION_FLAGS = Collections.unmodifiableMap(flags);
		Map files = new LinkedHashMap();
		files.put("kib_.dat", "kiu_");
		files.put("kib2.dat", "kib2");
		files.put("tip_.dat", "tip_");
		files.put("tip2.dat", "tip2");
		files.put("jote.dat", "jote");
		files.put("joro.dat", "joro");
		files.put("gvhr.dat", "gvhr");
		files.put("tind.dat", "tind");
		files.put("prod.dat", "prod");
		files.put("multiplegazettes.dat", "MULG");
		files.put("gazts.dat", "GZTS");
		files.put("subject.dat", "SUBJ");
		files.put("typical_abbr.dat", "TYAB");
		files.put("suffixes.dat", "SUFFIXES");
		files.put("covid19_docs.dat", "COVID");
		files.put("courts2.dat", "COURT2");
		files.put("casemeta_all2.dat", "CASEMETA");
		// and every other file the data source reads by its tag, each kept when it is read online
		for (Iterator it = new FileTagTable().entrySet().iterator(); it.hasNext();) {
			Map.Entry file = (Map.Entry) it.next();
			if (!files.containsKey(file.getKey()) && !flags.containsKey(file.getKey())) {
				files.put(file.getKey(), file.getValue());
			}
		}
		RESOURCE_FILES = Collections.unmodifiableMap(files);
	}

	/** The largest document key a record reply carries (RecordReader.readItem). */
	private static final int MAX_KEY = 1000000;

	private final Hashtable fileTags = new FileTagTable();

	public ServerDataSource() {
		super();
	}

	// ---- requests ---------------------------------------------------------------------------

	private static boolean isOnline() {
		return AppConfig.isAutoUpdateEnabled();
	}

	private static boolean isCacheEnabled() {
		try {
			return AppStart.getSession().getSession().getOfflineCacheSettings().isEnabled() && OfflineCache.getOfflineFolder() != null;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Opens the reply of a request, past its status byte. Offline it is read from the offline
	 * cache; a request the cache does not hold fails with error 19. Online a server that cannot be
	 * reached switches the program offline (ServerClient.buildSignUrl, seen by ConnectionMonitor);
	 * the reply is then the cached copy where the offline cache holds one.
	 */
	private static InputStream request(String id) throws UpdateException {
		if (!isOnline()) {
			InputStream cached = ContentStreams.openStream(id);
			if (cached == null) {
				throw new UpdateException((byte) 19);
			}
			return cached;
		}
		try {
			return ServerClient.getData(id).getStream();
		} catch (Exception ex) {
			InputStream cached = ContentStreams.openStream(id);
			if (cached == null) {
				throw new UpdateException((byte) 19, ex);
			}
			return cached;
		}
	}

	/**
	 * Posts data with a request and opens the reply past its status byte. Posted requests are not
	 * cached, so they need the server; one that cannot be reached switches the program offline.
	 */
	private static InputStream post(String id, byte[] data) throws UpdateException {
		if (!isOnline()) {
			throw new UpdateException((byte) 19);
		}
		try {
			return ServerClient.postData(id, data, true).getStream();
		} catch (IOException ex) {
			throw new UpdateException((byte) 19, ex);
		}
	}

	/**
	 * A request whose reply is a part of one document; online the reply also fills the offline
	 * cache under the file type of the part.
	 */
	private static InputStream requestPart(String id, int documentId, DocumentFileType type) throws UpdateException {
		InputStream in = request(id);
		if (isOnline() && isCacheEnabled()) {
			in = new CapturingInputStream(documentId, null, null, in, type.getSuffix());
		}
		return in;
	}

	/**
	 * A request whose reply is kept as a file of the offline folder.
	 */
	private static InputStream requestFile(String id, String fileName) throws UpdateException {
		InputStream in = request(id);
		if (isOnline() && isCacheEnabled()) {
			in = new CapturingInputStream(-1, OfflineCache.getOfflineFolder() + fileName, null, in, null);
		}
		return in;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			AppUtils.closeQuietly(in);
		}
		return out.toByteArray();
	}

	private static String readText(InputStream in) throws IOException {
		return new String(readAll(in), "UTF-8");
	}

	/** Opens the first entry of a zipped reply. */
	private static RecordReader unzip(InputStream in) throws IOException {
		ZipInputStream zip = new ZipInputStream(in);
		zip.getNextEntry();
		return new RecordReader(zip);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return String.valueOf(value);
		}
	}

	// ---- loading -----------------------------------------------------------------------------

	@Override
	public final void reload() {
		// Same steps as the local database, with every file read from the server.
		this.observers.fireProgress(ProgressAction.RESET_PROGRESS, 0);
		this.dbMode = SourceMode.DB_INIT;
		try {
			AppStart.getSession().showStatus("Adatbázisok betöltése");
			ProductRegistry.readProductNames();
			Hashtable records = this.buildIndex(true);
			if (records == null) {
				this.dbMode = SourceMode.DB_ERROR;
				return;
			}
			this.documents = records;
			for (Iterator it = ((List) AppStart.getSession().getAccessRights().getProducts()).iterator(); it.hasNext();) {
				Integer id = (Integer) it.next();
				if (!AppConfig.isKnownCode(id.intValue())) {
					this.ensureLoaded(id.intValue());
					this.loadIdTable(id.intValue());
				}
			}
			AppStart.getSession().showStatus("Termékfa betöltése");
			this.buildCodeMap();
			this.loadKibLists();
			this.loadTipLists();
			DocumentType.loadDocuments();
			this.loadJoteLists();
			this.loadGazetteRecords();
			this.loadMultipleGazettes();
			this.loadJoroTable();
			this.loadTitleLists();
			IssuerRegistry.load();
			YearIndex.load();
			this.loadAbbreviations();
			this.loadSuffixes();
			this.loadCovidDocs();
			this.loadGazetteIds();
			this.loadSubjects();
			this.loadCourts();
			this.dbMode = SourceMode.DB_READY;
		} catch (Exception ex) {
			AppUtils.logException(ex);
			this.dbMode = SourceMode.DB_ERROR;
		}
	}

	/**
	 * Asks the server for every record whose mode differs from the one held here ("CH2L", the
	 * known modes posted as one zipped byte per key, -128 for an unknown key). Offline the records
	 * are the ones the offline cache keeps; none is an error.
	 */
	@Override
	protected final Hashtable buildIndex(boolean forcedRebuild) {
		Hashtable records = forcedRebuild ? new Hashtable() : new Hashtable(this.documents);
		if (!isOnline()) {
			List ids = new ArrayList();
			for (int i = 0; i < MAX_KEY; i++) {
				ids.add(i);
			}
			for (Iterator it = DocumentInfo.queryInfoRecords(DocumentInfo.filterIds(ids, false), null, 0, 0).iterator(); it.hasNext();) {
				DocumentRecord record = (DocumentRecord) it.next();
				records.put(record.getDocumentKey(), record);
			}
			return records.isEmpty() ? null : records;
		}
		RecordReader reader = null;
		try {
			byte[] modes = new byte[MAX_KEY];
			java.util.Arrays.fill(modes, (byte) -128);
			if (!forcedRebuild) {
				for (DocumentRecord known : this.documents.values()) {
					if (known.getDocumentKey() >= 0 && known.getDocumentKey() < MAX_KEY) {
						modes[known.getDocumentKey()] = known.getMode();
					}
				}
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(body);
			zip.putNextEntry(new ZipEntry("1"));
			zip.write(modes);
			zip.close();
			reader = unzip(post("CH2L", body.toByteArray()));
			DocumentRecord record;
			while ((record = reader.readItem()) != null) {
				records.put(record.getDocumentKey(), record);
				this.observers.fireProgress(ProgressAction.STEP_PROGRESS, 0);
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		} finally {
			AppUtils.closeQuietly(reader);
		}
		return records;
	}

	@Override
	public final RecordReader openDataFile(String fileName, boolean zipped) throws IOException {
		// The file's request tag, or the name itself for the tables of contents and id lists.
		String tag = this.fileTags.containsKey(fileName) ? (String) this.fileTags.get(fileName) : fileName;
		InputStream in;
		try {
			in = requestFile(tag, fileName);
		} catch (UpdateException ex) {
			throw new IOException("Failed to load '" + fileName + "'", ex);
		}
		return zipped ? unzip(in) : new RecordReader(in);
	}

	@Override
	protected final synchronized void ensureLoaded(int id) {
		RecordReader reader = null;
		try {
			Vector items = new Vector();
			reader = this.openDataFile(id + ".toc", true);
			TreeItem item;
			while ((item = reader.readRefEntry()) != null) {
				item.setType((byte) 112);
				items.add(item);
			}
			this.tocCache.put(id, items);
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			AppUtils.closeQuietly(reader);
		}
	}

	// ---- records -----------------------------------------------------------------------------

	/**
	 * Reads the records of the given documents from the server ("INF2id_id...") and keeps them.
	 */
	@Override
	public final synchronized List loadDocuments(Collection ids) throws UpdateException {
		List loaded = new ArrayList();
		if (ids == null || ids.isEmpty()) {
			return loaded;
		}
		StringBuilder cmd = new StringBuilder("INF2");
		String separator = "";
		for (Iterator it = ids.iterator(); it.hasNext();) {
			cmd.append(separator).append(it.next());
			separator = "_";
		}
		RecordReader reader = null;
		try {
			reader = unzip(request(cmd.toString()));
			DocumentRecord record;
			while ((record = reader.readItem()) != null) {
				this.documents.put(record.getDocumentKey(), record);
				loaded.add(record);
			}
		} catch (IOException ex) {
			throw new UpdateException((byte) 19, ex);
		} finally {
			AppUtils.closeQuietly(reader);
		}
		return loaded;
	}

	/**
	 * The record of a document, read from the server when it is not held yet.
	 */
	@Override
	public final DocumentRecord getDocument(int id) {
		DocumentRecord record = getCachedDocument(id);
		if (record == null && !this.hiddenIds.contains(id)) {
			try {
				List loaded = loadDocuments(Collections.singletonList(id));
				record = loaded.isEmpty() ? null : (DocumentRecord) loaded.get(0);
			} catch (UpdateException ex) {
				AppUtils.logException(ex);
			}
		}
		return record;
	}

	/**
	 * Drops a held document record, so the next request reads it from the server again.
	 */
	public final synchronized void evictDocument(Integer id) {
		this.documents.remove(id);
	}

	@Override
	public final Vector filterVector(Vector items) {
		// Keeps the input order and drops ids the server does not know.
		Vector out = new Vector();
		List missing = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			Integer id = (Integer) it.next();
			if (!this.documents.containsKey(id)) {
				missing.add(id);
			}
		}
		try {
			loadDocuments(missing);
		} catch (UpdateException ex) {
			AppUtils.logException(ex);
		}
		for (Iterator it = items.iterator(); it.hasNext();) {
			DocumentRecord record = this.documents.get(it.next());
			if (record != null) {
				out.add(record);
			}
		}
		return out;
	}

	/**
	 * Reads the records of the ids in the given number of batches; each batch advances the
	 * progress by the given step.
	 */
	@Override
	public final synchronized Vector filterByRange(Vector items, ProgressSupport observer, int step, int cycles) {
		Vector out = new Vector();
		int batches = Math.max(cycles, 1);
		int size = (items.size() + batches - 1) / batches;
		for (int b = 0; b < batches; b++) {
			int from = b * size;
			int to = Math.min(items.size(), from + size);
			if (from < to) {
				out.addAll(filterVector(new Vector(items.subList(from, to))));
			}
			if (observer != null && b < cycles) {
				observer.fireProgress(ProgressAction.STEP_PROGRESS, step);
			}
		}
		return out;
	}

	@Override
	public final Vector readTocItemDocuments(int id, int itemIndex) throws IOException {
		// The ids under one item of a table of contents, as in the local database.
		Vector out = new Vector();
		Vector items = getTocItems(id);
		if (!this.idTables.containsKey(id)) {
			// a product the program learned of after reload (the products of the login)
			this.loadIdTable(id);
		}
		Hashtable table = (Hashtable) this.idTables.get(id);
		if (items == null || table == null) {
			return out;
		}
		Integer[] ids = (Integer[]) table.get(Math.max(((TreeItem) items.elementAt(itemIndex)).getChildCount() - 1, 0));
		if (ids != null) {
			out = filterVector(new Vector(java.util.Arrays.asList(ids)));
		}
		return out;
	}

	@Override
	public final synchronized Vector queryRecords(int type, short classTag, short relationType, byte versionNum) {
		int[] ids = this.docIdsByKey.get(new GroupKey(type, classTag, relationType, versionNum));
		if (ids == null) {
			return null;
		}
		Vector out = new Vector();
		for (int i = 0; i < ids.length; i++) {
			DocumentRecord record = this.documents.get(ids[i]);
			if (record != null) {
				out.add(record);
			}
		}
		return out.isEmpty() ? null : out;
	}

	@Override
	public final List getAllIds() {
		return new ArrayList(this.documents.keySet());
	}

	@Override
	public final boolean containsAllIds(Collection ids) {
		return ids != null && this.documents.keySet().containsAll(ids);
	}

	@Override
	public final short readStatus(int id) {
		DocumentRecord record = getDocument(id);
		return record == null ? (short) -32768 : record.getMode();
	}

	// ---- documents ---------------------------------------------------------------------------

	/**
	 * The compressed text of a document ("GEI2id"), as the local database.dat holds it.
	 */
	@Override
	public final InputStream openDocumentStream(int id) {
		try {
			return requestPart("GEI2" + id, id, DocumentFileType.BODY);
		} catch (UpdateException ex) {
			AppUtils.logException(ex);
			return null;
		}
	}

	@Override
	public final byte[] readBytes(int id) {
		InputStream in = openDocumentStream(id);
		try {
			return in == null ? null : readAll(in);
		} catch (IOException ex) {
			AppUtils.logException(ex);
			return null;
		}
	}

	@Override
	public final DocumentContent findDocument(int id) {
		return readContent(id, null, true);
	}

	@Override
	public final DocumentContent readContent(int id, ProgressSupport ps, boolean tv) {
		DocumentContent document = new DocumentContent();
		document.setId(id);
		document.setBody(new Vector());
		document.setNotes(new Vector());
		RecordReader reader = null;
		try {
			InputStream in = openDocumentStream(id);
			if (in == null) {
				throw new UpdateException((byte) 19);
			}
			byte[] rows = readAll(new InflaterInputStream(in));
			if (isOnline() && isCacheEnabled()) {
				// The text holds every row: the offline cache keeps them as the document's rows, as
				// the rows request ("GDC7id") answers them (one zip entry).
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(zipped);
				zip.putNextEntry(new ZipEntry("1"));
				zip.write(rows);
				zip.close();
				DocumentInfos.saveFile(id, DocumentFileType.ROWS.getSuffix(), zipped.toByteArray());
			}
			reader = new RecordReader(new ByteArrayInputStream(rows));
			DocElement element;
			while ((element = reader.readFormat(true)) != null) {
				element.setActive(true);
				if (element.getType() != 40) {
					document.getBody().add(element);
				} else {
					document.getNotes().add(element);
				}
				if (ps != null) {
					ps.fireProgress(ProgressAction.STEP_PROGRESS, 0);
				}
			}
			document.setComplete(true);
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			AppUtils.closeQuietly(reader);
		}
		return document;
	}

	@Override
	public final InputStream openPageStream(int pageIndex) throws IOException {
		InputStream in = openDocumentStream(pageIndex);
		if (in == null) {
			throw new IOException("Document not found! ID: " + pageIndex);
		}
		InputStream page = AppUtils.readInflated(new InflaterInputStream(in));
		if (this.getFlags(pageIndex) == -76) {
			page = this.injectImageUrls(page);
		}
		return page;
	}

	/**
	 * Downloads the texts of the rows queued in the loader ("GDC7id,ssz,...") and returns the
	 * rows filled in.
	 */
	public final Vector downloadRows(TextLoader loader) {
		Vector rows = new Vector();
		Map pending = loader.getPendingRows();
		if (pending.isEmpty()) {
			return rows;
		}
		StringBuilder cmd = new StringBuilder("GDC7").append(loader.getDocumentId());
		for (Iterator it = pending.keySet().iterator(); it.hasNext();) {
			cmd.append(',').append(it.next());
		}
		RecordReader reader = null;
		try {
			reader = unzip(requestPart(cmd.toString(), loader.getDocumentId(), DocumentFileType.ROWS));
			DocElement received;
			while ((received = reader.readFormat(true)) != null) {
				DocElement row = (DocElement) pending.get(received.getSszCode());
				if (row != null) {
					row.setText(received.getText());
					row.setSpans(received.getSpans());
					row.setActive(true);
					rows.add(row);
				}
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			AppUtils.closeQuietly(reader);
		}
		return rows;
	}

	/**
	 * Reads the tables of a document ("GTB2id"): a 16-bit count, then per table its 16-bit row
	 * code, a 32-bit length and its bytes. The tables are kept for readRawBlock.
	 */
	public final synchronized Hashtable loadTables(int documentId) {
		Hashtable tables = new Hashtable();
		RecordReader reader = null;
		try {
			reader = new RecordReader(requestPart("GTB2" + documentId, documentId, DocumentFileType.TABLE));
			short count = reader.readShort();
			for (int i = 0; i < count; i++) {
				int code = reader.readShort();
				byte[] data = reader.readBytes(reader.readInt());
				tables.put(code, new ByteArrayInputStream(data));
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
		} finally {
			AppUtils.closeQuietly(reader);
		}
		this.tableCache.put(documentId, tables);
		return tables;
	}

	/**
	 * Reads one image of a document ("GIMGid,image") and keeps it for readBlock.
	 */
	public final synchronized ByteArrayInputStream loadImage(int documentId, int imageId) {
		Hashtable images = (Hashtable) this.imageCache.get(documentId);
		if (images == null) {
			images = new Hashtable();
			this.imageCache.put(documentId, images);
		}
		try {
			InputStream in = request("GIMG" + documentId + "," + imageId);
			if (isOnline() && isCacheEnabled()) {
				in = new CapturingInputStream(-1, OfflineCache.getFilePath(documentId, String.valueOf(imageId), DocumentFileType.IMAGE), null, in, null);
			}
			ByteArrayInputStream image = new ByteArrayInputStream(readAll(in));
			images.put(imageId, image);
			return image;
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		}
	}

	@Override
	public final ByteArrayInputStream readBlock(int id, int imageId) {
		Hashtable images = (Hashtable) this.imageCache.get(id);
		ByteArrayInputStream image = images == null ? null : (ByteArrayInputStream) images.get(imageId);
		if (image == null) {
			image = loadImage(id, imageId);
		}
		return image;
	}

	@Override
	public final ByteArrayInputStream readRawBlock(int id, int tableId) {
		Hashtable tables = (Hashtable) this.tableCache.get(id);
		if (tables == null) {
			tables = loadTables(id);
		}
		return (ByteArrayInputStream) tables.get(tableId);
	}

	/**
	 * The items of issuer list 3 without "bármelyik".
	 */
	public final synchronized String[] getChoicesExceptAny() {
		List names = new ArrayList();
		for (Iterator it = getListItems(3).iterator(); it.hasNext();) {
			String name = (String) ((IntStringPair) it.next()).getSecond();
			if (!"b\u00e1rmelyik".equals(name)) {
				names.add(name);
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	@Override
	public final List queryRange(Link link, Link endLink, short minLen, short maxLen, boolean optionalFlag) {
		DocumentContent doc = readContent(link.getSourceId(), null, true);
		return PipeLoader.buildList(doc.getBody(), link.getSourceId(), (short) link.getTargetId(),
				endLink == null ? null : Short.valueOf((short) endLink.getTargetId()),
				minLen, maxLen, Boolean.valueOf(optionalFlag), false);
	}

	// ---- queries -----------------------------------------------------------------------------

	/**
	 * A search: the reply's tagged blocks and the records found (RecordReader.readSearchReply).
	 */
	@Override
	public final SearchRequest search(String query) throws UpdateException {
		RecordReader reader = new RecordReader(request("SRCH&" + query));
		try {
			SearchRequest result = reader.readSearchReply();
			for (Iterator it = result.getResultsVector().iterator(); it.hasNext();) {
				DocumentRecord record = (DocumentRecord) it.next();
				if (!this.documents.containsKey(record.getDocumentKey())) {
					this.documents.put(record.getDocumentKey(), record);
				}
			}
			return result;
		} catch (IOException ex) {
			throw new UpdateException((byte) 19, ex);
		} finally {
			AppUtils.closeQuietly(reader);
		}
	}

	/**
	 * A record list: the reply's tagged blocks and records (RecordReader.readRecordList).
	 */
	@Override
	public final SearchSettingsReader fetchRecords(String query) throws UpdateException {
		RecordReader reader = new RecordReader(request("RLST&" + query));
		try {
			return reader.readRecordList();
		} catch (IOException ex) {
			throw new UpdateException((byte) 19, ex);
		} finally {
			AppUtils.closeQuietly(reader);
		}
	}

	/**
	 * Related and reverse links of a relation request (RecordReader.readIndexMap); null when the
	 * server cannot be read.
	 */
	@Override
	public final RelationCollections findRelations(String query) {
		RecordReader reader = null;
		try {
			reader = new RecordReader(request("RELS&" + query));
			return reader.readIndexMap();
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		} finally {
			AppUtils.closeQuietly(reader);
		}
	}

	/**
	 * The suggestion reply for a query, with its status byte (the caller reads it).
	 */
	@Override
	public final InputStream openSuggestionStream(String query) {
		return openQueryStream("SUGG&" + query);
	}

	/**
	 * The term list reply for a query, with its status byte (the caller reads it).
	 */
	@Override
	public final InputStream openStream(String query) {
		return openQueryStream("TERM&" + query);
	}

	private static InputStream openQueryStream(String id) {
		if (!isOnline()) {
			return null;
		}
		return ServerClient.openUrlStream(ServerClient.detectSystemProxy() + "/kerem?" + id);
	}

	/**
	 * Sends a JSON request to the company register ("CMPY", posted) and returns its JSON reply.
	 */
	@Override
	public final String sendRequest(String json) {
		try {
			return readText(post("CMPY", json.getBytes("UTF-8")));
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		}
	}

	/**
	 * Looks up a legal representative by chamber id or name in the register the server serves
	 * under the tag service (JSON posted); null when the request fails.
	 */
	@Override
	public final search.RepresentativeRecord search(String service, String query) {
		try {
			org.json.JSONObject request = new org.json.JSONObject();
			request.put("userId", AppState.getServerSettings().getClientId());
			request.put("query", query);
			org.json.JSONObject r = new org.json.JSONObject(readText(post(service, request.toString().getBytes("UTF-8")))).optJSONObject("response", new org.json.JSONObject());
			return new search.RepresentativeRecord(r.optString("fullName", null), r.optString("barName", null), r.optString("id", null),
					r.optString("email", null), r.optString("phoneNumber", null), r.optString("postalCode", null), r.optString("city", null),
					r.optString("place", null), r.optString("addressType", null), r.optString("houseNumber", null),
					r.optString("building", null), r.optString("stairwell", null), r.optString("floor", null), r.optString("door", null));
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		}
	}

	@Override
	public final CompanyRecord lookupEntry(String name) {
		// The first company of the register whose name or registry number matches.
		String reply = sendRequest("{\"userId\":\"" + AppState.getServerSettings().getClientId() + "\",\"query\":\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
		if (reply == null) {
			return null;
		}
		int at = reply.indexOf("\"fullName\":\"");
		if (at < 0) {
			return null;
		}
		int count = reply.split("\"fullName\":\"", -1).length - 1;
		return new CompanyRecord(name, reply.substring(at + 12, reply.indexOf('"', at + 12)), count);
	}

	@Override
	public final boolean isKnownName(String name, boolean isCompany) {
		return isCompany ? lookupEntry(name) != null : findCodesByName(name, 0).size() > 0;
	}

	/**
	 * The profile of the signed in user ("PROF"): lines of key=value (e.g. changeAlertIds,
	 * profileJson).
	 */
	@Override
	public final Map fetchProfile() {
		try {
			Map profile = new HashMap();
			for (String line : readText(request("PROF")).split("[\\r\\n]+")) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					profile.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
			return profile;
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		}
	}

	/**
	 * A setting stored on the server for the user ("GSET&key=").
	 */
	@Override
	public final String getSetting(ViewKey key) {
		try {
			return readText(request("GSET&key=" + encode(key.getKey())));
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		}
	}

	/**
	 * Stores a setting on the server ("SSET&key=", the value posted as the form field d) and
	 * returns the stored value the server answers.
	 */
	@Override
	public final String saveSetting(ViewKey key, String joined) {
		try {
			return readText(post("SSET&key=" + encode(key.getKey()), joined.getBytes("UTF-8")));
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		}
	}

	/**
	 * Changes one option of a setting on the server ("SOPT&key=", the form posted); the server
	 * answers "OK" when it took it.
	 */
	@Override
	public final String setSettingOption(ViewKey key, String name) {
		try {
			return readText(post("SOPT&key=" + encode(key.getKey()), name.getBytes("UTF-8")));
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		}
	}

	// ---- version files -----------------------------------------------------------------------

	@Override
	public final FlagFile openPrimarySource() throws UpdateException {
		return readFlagFile("VINF", "vinf.dat");
	}

	@Override
	public final FlagFile openSecondarySource() throws UpdateException {
		return readFlagFile("VINF2", "vinf2.dat");
	}

	private static FlagFile readFlagFile(String tag, String fileName) throws UpdateException {
		InputStream in = null;
		try {
			in = requestFile(tag, fileName);
			return new FlagFile(in);
		} catch (IOException ex) {
			throw new UpdateException((byte) 19, ex);
		} finally {
			AppUtils.closeQuietly(in);
		}
	}

	@Override
	public final InputStream openPlainStream(String fileName) throws UpdateException {
		return request("GET_FILE&filename=" + encode(fileName) + "&crc=false");
	}

	@Override
	public final InputStream openEncryptedStream(String fileName) throws UpdateException, UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
		try {
			return new ByteArrayInputStream(PbeCipher.decryptBytes("", readAll(openPlainStream(fileName))));
		} catch (IOException ex) {
			throw new UpdateException((byte) 19, ex);
		}
	}

	/**
	 * A form rule of the given hash in the given version ("GEIR:hash:v=version"); online the
	 * reply is also kept in the offline folder under the rule's file name.
	 */
	@Override
	public final NamedInputStream findByCode(String hash, String version) {
		try {
			LookupRequest rule = new LookupRequest(hash);
			rule.setName(version);
			InputStream in = request(rule.toQueryString());
			if (isOnline() && isCacheEnabled()) {
				in = new CapturingInputStream(-1, OfflineCache.getOfflineFolder() + rule.getFileName(), null, in, null);
			}
			return new NamedInputStream(in, version);
		} catch (UpdateException ex) {
			AppUtils.logException(ex);
			return null;
		}
	}

	// ---- names and lists ---------------------------------------------------------------------

	/**
	 * The reverse links of the document ("REVLid:codes;codes", RevisionRequest; of the given rows
	 * only, "REVLT...:rows", when rows are given): row number -> (reverse link -> the linking
	 * rows, null: the reply carries no texts). The reply holds per structural row its
	 * 16-bit number and a link chain (RecordReader.readLinkChain) of the documents linking to it;
	 * the codes name the reverse link types asked for (Link.reverseCodes). Null when the server
	 * cannot be read.
	 */
	@Override
	public final Map collectMatches(int documentId, Collection rows, Collection codes, Collection indexCodes, ProgressSupport ps) {
		RevisionRequest revision = new RevisionRequest(documentId, codes, indexCodes, rows);
		revision.setListType(rows == null ? ListType.IDS_ONLY : ListType.IDS_WITH_TEXT);
		RecordReader reader = null;
		try {
			Map matches = new HashMap();
			reader = new RecordReader(request(revision.serialize()));
			while (true) {
				int row;
				try {
					row = reader.readShort();
				} catch (EOFException end) {
					break;
				}
				Map byLink = new LinkedHashMap();
				for (Link link = reader.readLinkChain(null, false); link != null; link = link.getParent()) {
					byLink.put(link, null);
				}
				matches.put(Integer.valueOf(row), byLink);
				if (ps != null) {
					ps.fireProgress(ProgressAction.STEP_PROGRESS, 0);
				}
			}
			return matches;
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		} finally {
			AppUtils.closeQuietly(reader);
		}
	}

	@Override
	public final List listByName(String name) {
		List out = new ArrayList();
		for (DocumentRecord record : this.documents.values()) {
			if (record.getTitle() != null && record.getTitle().toLowerCase().startsWith(name.toLowerCase())) {
				out.add(record);
			}
		}
		return out;
	}

	@Override
	public final String decodeText(String name, byte[] data) {
		try {
			return new String(data, name == null ? "UTF-8" : name);
		} catch (UnsupportedEncodingException ex) {
			return new String(data);
		}
	}

	@Override
	public final String normalizeName(String name) {
		return name == null ? null : name.trim().replaceAll("\\s+", " ").toLowerCase();
	}

	/**
	 * The current version of the form rule of the given hash ("GEIRV:hash"), or null.
	 */
	@Override
	public final String toCanonicalName(String hash) {
		try {
			LookupRequest rule = new LookupRequest(hash);
			rule.markVersion();
			String version = readText(request(rule.toQueryString())).trim();
			return version.length() == 0 ? null : version;
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		}
	}

	@Override
	public final String getSourceName() {
		return ServerClient.detectSystemProxy();
	}

	@Override
	public final String getSourceUrl() {
		return ServerClient.detectSystemProxy() + "/kerem?";
	}

	@Override
	public final String getDatasetName() {
		return AppState.getServerSettings().getPlan();
	}

	@Override
	public final Set getSkippedIds() {
		return new HashSet(this.hiddenIds);
	}

	@Override
	public final DocumentInfos getDocumentInfo(int id) {
		return null;
	}

	@Override
	public final String resolveAlias(String timestamp) {
		return "{}";
	}

	@Override
	public final String getAliasFor(String name) {
		String alias = (String) this.celexNames.get(name);
		return alias == null ? "" : alias;
	}

	@Override
	public final Map getIndexMap() {
		return new HashMap(this.documents);
	}

	@Override
	public final Map getCountIndex() {
		// The type codes each issuer (tag code) has documents of (LawSearchFrame.initLookups).
		Map types = new HashMap();
		for (DocumentRecord record : this.documents.values()) {
			for (short tag : record.getTagCodes() == null ? new short[0] : record.getTagCodes()) {
				List list = (List) types.get(Short.valueOf(tag));
				if (list == null) {
					types.put(Short.valueOf(tag), list = new ArrayList());
				}
				if (!list.contains(Byte.valueOf(record.getTypeCode()))) {
					list.add(Byte.valueOf(record.getTypeCode()));
				}
			}
		}
		return types;
	}

	@Override
	public final Map getDateIndex() {
		// The type each issuer (tag code) is preset to: the first of its types (LawSearchFrame.initLookups).
		Map defaults = new HashMap();
		for (Iterator it = getCountIndex().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			defaults.put(entry.getKey(), ((List) entry.getValue()).get(0));
		}
		return defaults;
	}

	@Override
	public final boolean matchesTitle(int id, String title) {
		// Whether a § (cikk) row of the document, in any of its time states, is the § given
		// (LawSearchFrame.parseParagraph).
		return sectionKeys(id).contains(AppUtils.normalizeReference(title));
	}

	@Override
	public final List getIdsForSubject(int subjectIndex) {
		// The §s (cikks) of the document as LawSearchFrame.showSectionNotFound lists them ("12. §", "5. cikk").
		List labels = new Vector();
		for (Object o : sectionKeys(subjectIndex)) {
			String key = (String) o;
			labels.add(key.endsWith(" CIKK") ? key.replace(" CIKK", ". cikk") : key + ". \u00A7");
		}
		return labels;
	}

	/**
	 * The keys of the § (cikk) rows of the document, in all of its time states, each once, keyed as
	 * the document window finds them (DocumentLoader.findLinkTarget).
	 */
	private List sectionKeys(int id) {
		List keys = new Vector();
		for (Object o : findDocument(id).getBody()) {
			DocElement row = (DocElement) o;
			String[] found = DocumentLoader.isLinkableElement(row) ? AppUtils.parseReferences(row.getText()) : null;
			for (int i = 0; found != null && i < found.length; i++) {
				if (!keys.contains(found[i])) {
					keys.add(found[i]);
				}
			}
		}
		return keys;
	}

	@Override
	public final String getLabel(int id) {
		String[] titles = getTitles(id);
		return titles[0];
	}

	@Override
	public final void setExpiry(Object obj, Calendar cal) {
		this.expiryTimes.put(obj, cal);
	}

	@Override
	public final boolean isExpired(Object obj) {
		Calendar expiry = (Calendar) this.expiryTimes.get(obj);
		return expiry != null && !expiry.after(new GregorianCalendar());
	}

	@Override
	public final Campaign getCampaign(int id) {
		RecordReader reader = null;
		try {
			reader = new RecordReader(request(new app.search.CampaignKey(id).toKeyString()));
			return reader.readTagged();
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return null;
		} finally {
			AppUtils.closeQuietly(reader);
		}
	}

	@Override
	public final String getCourtName(int id) {
		return (String) lookupIssuer(id, 0, 0).getSecond();
	}

	@Override
	public final CatalogEntry findCourtEntry(String flag, String courtName) {
		// The first issuer whose name starts with the given name.
		Vector issuers = getListItems(0);
		for (int i = 0; i < issuers.size(); i++) {
			IntStringPair pair = (IntStringPair) issuers.get(i);
			String name = (String) pair.getSecond();
			if (name != null && courtName != null && name.startsWith(courtName)) {
				int code = ((Integer) pair.getFirst()).intValue();
				return new CatalogEntry(code, name, (short) code, i);
			}
		}
		return null;
	}

	@Override
	protected final String readRawList() {
		try {
			return readText(requestFile("ACCE", "acceldata.dat"));
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return "";
		}
	}

	@Override
	protected final String readRawText() {
		try {
			return readText(requestFile("CASEJUMP2", "casejump2.dat"));
		} catch (Exception ex) {
			AppUtils.logException(ex);
			return "";
		}
	}
}
